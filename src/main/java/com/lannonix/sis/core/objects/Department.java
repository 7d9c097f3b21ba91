package com.lannonix.sis.core.objects;

/**
 * One department with its head and contact details; every value is a string exactly as supplied.
 */
public class Department {
    private String name = "";
    private String type = "";
    private String head_name = "";
    private String head_phone = "";
    private String email = "";
    private String office_phone = "";

    /**
     * Six String parameters in the order name, type, head_name, head_phone, email, office_phone.
     */
    public Department(String name, String type, String head_name, String head_phone, String email, String office_phone) {
        this.name = name;
        this.type = type;
        this.head_name = head_name;
        this.head_phone = head_phone;
        this.email = email;
        this.office_phone = office_phone;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getHead_name() {
        return head_name;
    }

    public String getEmail() {
        return email;
    }

    public String getOffice_phone() {
        return office_phone;
    }
}
