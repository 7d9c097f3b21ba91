package com.lannonix.sis.core.objects;

/**
 * One course result of a semester; every value, status included, is a string exactly as supplied.
 */
public class Results {
    private String course_unit = "";
    private String title = "";
    private String type = "";
    private String grade = "";
    private String gpv = "";
    private String credit_values = "";
    private String level = "";
    private String status = "";

    /**
     * Eight String parameters in the order course_unit, title, type, grade, gpv, credit_values,
     * level, status.
     */
    public Results(String course_unit, String title, String type, String grade, String gpv, String credit_values, String level, String status) {
        this.course_unit = course_unit;
        this.title = title;
        this.type = type;
        this.grade = grade;
        this.gpv = gpv;
        this.credit_values = credit_values;
        this.level = level;
        this.status = status;
    }

    public String getCourse_unit() {
        return course_unit;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getGrade() {
        return grade;
    }

    public String getGpv() {
        return gpv;
    }

    public String getLevel() {
        return level;
    }

    public String getStatus() {
        return status;
    }
}
