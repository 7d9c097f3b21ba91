/*
 * Mutable holder for one medical entry on a course: title, unit, exam date, status and a from/to
 * duration, all strings. The constructor sets all six fields, and each field has its own getter
 * and setter, with no parsing or validation.
 */
package com.lannonix.sis.core.objects;

public class MedicalCourse {
    private String title = "";
    private String course_unit = "";
    private String exam_date = "";
    private String status = "";
    /**
     * The duration bounds are plain strings; nothing checks that the start comes before the end or
     * that either is a valid date.
     */
    private String duration_from = "";
    private String duration_to = "";

    /**
     * Six string parameters in the order title, course_unit, exam_date, status, duration_from,
     * duration_to; swapping two would still compile, and nulls are stored as given.
     */
    public MedicalCourse(String title, String course_unit, String exam_date, String status, String duration_from, String duration_to) {
        this.title = title;
        this.course_unit = course_unit;
        this.exam_date = exam_date;
        this.status = status;
        this.duration_from = duration_from;
        this.duration_to = duration_to;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCourse_unit() {
        return course_unit;
    }

    public void setCourse_unit(String course_unit) {
        this.course_unit = course_unit;
    }

    public String getExam_date() {
        return exam_date;
    }

    public void setExam_date(String exam_date) {
        this.exam_date = exam_date;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDuration_from() {
        return duration_from;
    }

    public void setDuration_from(String duration_from) {
        this.duration_from = duration_from;
    }

    public String getDuration_to() {
        return duration_to;
    }

    public void setDuration_to(String duration_to) {
        this.duration_to = duration_to;
    }
}
