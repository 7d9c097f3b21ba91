/*
 * Mutable holder for one exam entry: the date, both whole and split into day, month and year, plus
 * session, time, period, course unit, name and type, hall, status and last-update text, all as
 * strings. The thirteen-argument constructor sets every field, and each field has its own getter
 * and setter. Nothing here parses or validates the values or relates one field to another.
 */
package com.lannonix.sis.core.objects;

public class ExamSchedule {
    /**
     * Every field starts as "", but the constructor overwrites all thirteen, so a null argument is
     * kept as null.
     */
    private String exam_date = "";
    /**
     * The day, month and year parts are separate fields; nothing keeps them in step with
     * exam_date.
     */
    private String exam_date_day = "";
    private String exam_date_month = "";
    private String exam_date_year = "";
    private String exam_session = "";
    private String exam_time = "";
    private String exam_period = "";
    private String exam_course_unit = "";
    private String exam_course_name = "";
    private String exam_course_type = "";
    private String exam_hall = "";
    private String exam_schedule_status = "";
    private String exam_schedule_last_update = "";

    /**
     * All thirteen parameters are strings, so a swapped argument compiles silently; callers must
     * follow this exact order, with date parts right after exam_date and status before last
     * update.
     */
    public ExamSchedule(String exam_date, String exam_date_day, String exam_date_month, String exam_date_year, String exam_session, String exam_time, String exam_period, String exam_course_unit, String exam_course_name, String exam_course_type, String exam_hall, String exam_schedule_status, String exam_schedule_last_update) {
        this.exam_date = exam_date;
        this.exam_date_day = exam_date_day;
        this.exam_date_month = exam_date_month;
        this.exam_date_year = exam_date_year;
        this.exam_session = exam_session;
        this.exam_time = exam_time;
        this.exam_period = exam_period;
        this.exam_course_unit = exam_course_unit;
        this.exam_course_name = exam_course_name;
        this.exam_course_type = exam_course_type;
        this.exam_hall = exam_hall;
        this.exam_schedule_status = exam_schedule_status;
        this.exam_schedule_last_update = exam_schedule_last_update;
    }

    public String getExam_date() {
        return exam_date;
    }

    /**
     * Changes only the whole-date string; the day, month and year parts keep their old values.
     */
    public void setExam_date(String exam_date) {
        this.exam_date = exam_date;
    }

    /**
     * Session, time and period are separate strings; the class does not derive one from another.
     */
    public String getExam_session() {
        return exam_session;
    }

    public void setExam_session(String exam_session) {
        this.exam_session = exam_session;
    }

    public String getExam_time() {
        return exam_time;
    }

    public void setExam_time(String exam_time) {
        this.exam_time = exam_time;
    }

    public String getExam_period() {
        return exam_period;
    }

    public void setExam_period(String exam_period) {
        this.exam_period = exam_period;
    }

    public String getExam_course_unit() {
        return exam_course_unit;
    }

    public void setExam_course_unit(String exam_course_unit) {
        this.exam_course_unit = exam_course_unit;
    }

    public String getExam_course_name() {
        return exam_course_name;
    }

    public void setExam_course_name(String exam_course_name) {
        this.exam_course_name = exam_course_name;
    }

    public String getExam_course_type() {
        return exam_course_type;
    }

    public void setExam_course_type(String exam_course_type) {
        this.exam_course_type = exam_course_type;
    }

    public String getExam_hall() {
        return exam_hall;
    }

    public void setExam_hall(String exam_hall) {
        this.exam_hall = exam_hall;
    }

    /**
     * Status and last-update values are stored exactly as given, with no check of their format.
     */
    public String getExam_schedule_status() {
        return exam_schedule_status;
    }

    public void setExam_schedule_status(String exam_schedule_status) {
        this.exam_schedule_status = exam_schedule_status;
    }

    public String getExam_schedule_last_update() {
        return exam_schedule_last_update;
    }

    public void setExam_schedule_last_update(String exam_schedule_last_update) {
        this.exam_schedule_last_update = exam_schedule_last_update;
    }

    /**
     * These date-part getters return what the constructor or the matching setter stored, even if
     * exam_date has since been changed.
     */
    public String getExam_date_day() {
        return exam_date_day;
    }

    public void setExam_date_day(String exam_date_day) {
        this.exam_date_day = exam_date_day;
    }

    public String getExam_date_month() {
        return exam_date_month;
    }

    public void setExam_date_month(String exam_date_month) {
        this.exam_date_month = exam_date_month;
    }

    public String getExam_date_year() {
        return exam_date_year;
    }

    /**
     * Updates the year part alone; exam_date and the other parts are left as they were.
     */
    public void setExam_date_year(String exam_date_year) {
        this.exam_date_year = exam_date_year;
    }
}
