/*
 * Mutable holder for one course's id, title, unit, academic value, credits, core and compulsory
 * markers and lecturer, all strings, plus a check flag. It can be built empty through the no-arg
 * constructor and filled by setters, or built fully through the eight-argument constructor.
 */
package com.lannonix.sis.core.objects;

public class Course {

    private String id = "";
    private String title = "";
    private String course_unit = "";
    private String academic = "";
    private String credits = "";
    private String core = "";
    private String compulsory = "";
    private String lecturer = "";

    /**
     * Starts false and is never set by either constructor, only through setCheck.
     */
    private boolean isCheck;

    /**
     * Leaves every string field at "" and the flag false, so the getters never return null until a
     * setter stores one.
     */
    public Course() {

    }

    /**
     * All eight parameters are strings, so swapping two still compiles; callers must pass id,
     * title, course_unit, academic, credits, core, compulsory and lecturer in that order.
     */
    public Course(String id, String title, String course_unit, String academic, String credits, String core, String compulsory, String lecturer){
        this.id = id;
        this.title = title;
        this.course_unit = course_unit;
        this.academic = academic;
        this.credits = credits;
        this.core = core;
        // Core and compulsory are kept as strings, so any text value is accepted and nothing here
        // interprets it.
        this.compulsory = compulsory;
        this.lecturer = lecturer;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public String getLecturer() {
        return lecturer;
    }

    public void setLecturer(String lecturer) {
        this.lecturer = lecturer;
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

    public String getAcademic() {
        return academic;
    }

    public void setAcademic(String academic) {
        this.academic = academic;
    }

    public String getCredits() {
        return credits;
    }

    public void setCredits(String credits) {
        this.credits = credits;
    }

    public String getCore() {
        return core;
    }

    public void setCore(String core) {
        this.core = core;
    }

    public String getCompulsory() {
        return compulsory;
    }

    public void setCompulsory(String compulsory) {
        this.compulsory = compulsory;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }
}
