/*
 * Carries a school's id and name read-only; SelectSchoolActivity returns both to its caller after
 * a tap.
 */
package com.obdatix.common.entity;

import java.io.Serializable;

/**
 * A school of the school picker.
 */
public class SchoolVO implements Serializable {
    private int schoolId;
    private String schoolName;

    public int getSchoolId() {
        return schoolId;
    }

    public String getSchoolName() {
        return schoolName;
    }
}
