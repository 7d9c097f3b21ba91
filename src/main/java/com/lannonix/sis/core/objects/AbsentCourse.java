/*
 * Mutable holder for one course's title, unit, id, credits, level and type, all stored as strings,
 * plus a check flag. The constructor sets every string field, and each field has its own getter
 * and setter.
 */
package com.lannonix.sis.core.objects;

public class AbsentCourse {
    private String title = "";
    private String course_unit = "";
    private String id = "";
    private String credits = "";
    private String course_level = "";
    private String course_type = "";

    /**
     * Starts false; the constructor never sets it, so only setCheck changes it.
     */
    private boolean isCheck;

    /**
     * The "" defaults are overwritten here, so null arguments are stored as null rather than as
     * empty strings.
     */
    public AbsentCourse(String title, String course_unit, String id, String credits, String course_level, String course_type) {
        this.title = title;
        this.course_unit = course_unit;
        this.id = id;
        this.credits = credits;
        this.course_level = course_level;
        this.course_type = course_type;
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

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCredits() {
        return credits;
    }

    public void setCredits(String credits) {
        this.credits = credits;
    }

    public String getCourse_level() {
        return course_level;
    }

    public void setCourse_level(String course_level) {
        this.course_level = course_level;
    }

    public String getCourse_type() {
        return course_type;
    }

    public void setCourse_type(String course_type) {
        this.course_type = course_type;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }
}
