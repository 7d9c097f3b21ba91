package com.lannonix.sis.core.objects;

/**
 * One semester of a year with its start and end dates and its status, all kept as strings.
 */
public class Semester {
    private String year = "";
    private String semester = "";
    private String start = "";
    private String end = "";
    private String status = "";

    public Semester(String year, String semester, String start, String end, String status) {
        this.year = year;
        this.semester = semester;
        this.start = start;
        this.end = end;
        this.status = status;
    }

    public String getYear() {
        return year;
    }

    public String getSemester() {
        return semester;
    }

    public String getStart() {
        return start;
    }

    public String getEnd() {
        return end;
    }

    public String getStatus() {
        return status;
    }
}
