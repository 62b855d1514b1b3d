package com.info.jalmitra.DTO;

/**
 * The signed-in employee, as the login answer's DTList item names its fields.
 */
public class LoginDto {

    private int EmpId;
    private String Role;

    public int getEmpId() {
        return EmpId;
    }

    public String getRole() {
        return Role;
    }
}
