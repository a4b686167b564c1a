/*
 * A serializable form of the education record, so it can be stored in a Bundle or Intent.
 * Serializing it also needs KVBean to be serializable whenever those fields are set.
 * NewPeopleEditUserEduPresenter sends the keys of the two KVBean fields, along with the plain
 * string fields, when it adds or modifies the record.
 */
package com.bridatro.customer.homepage.newpeople.entity;

import com.obdatix.common.entity.KVBean;

import java.io.Serializable;

/**
 * The user's education as the server keeps it: school type (COLLEGE or HIGH_SCHOOL), education
 * (key and label), start year, school, major and location. School name and major are never null.
 */
public class UserEduBean implements Serializable {
    /**
     * Only its key is sent to the server, as the schoolType field.
     */
    private KVBean schoolType;
    private KVBean educationType;
    private String startYear;
    private String schoolName;
    private String major;
    private String townName;
    private String townId;
    private String schoolId;

    public KVBean getSchoolType() {
        return schoolType;
    }

    public void setSchoolType(KVBean schoolType) {
        this.schoolType = schoolType;
    }

    public KVBean getEducationType() {
        return educationType;
    }

    public void setEducationType(KVBean educationType) {
        this.educationType = educationType;
    }

    public String getStartYear() {
        return startYear;
    }

    public void setStartYear(String startYear) {
        this.startYear = startYear;
    }

    /**
     * A null school name reads as "", so callers never have to check for null. The presenter's
     * empty check then leaves the field out of the request.
     */
    public String getSchoolName() {
        return schoolName == null ? "" : schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public String getMajor() {
        return major == null ? "" : major;
    }

    public void setMajor(String major) {
        this.major = major;
    }

    /**
     * A display label only: the presenter sends townId, never townName.
     */
    public String getTownName() {
        return townName;
    }

    public void setTownName(String townName) {
        this.townName = townName;
    }

    public String getTownId() {
        return townId;
    }

    public void setTownId(String townId) {
        this.townId = townId;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }
}
