/*
 * Serializable holder of a company's registry fields, all strings. Only name, credit code and
 * registration status have setters; the other fields have only getters, so code outside the class
 * cannot change them.
 */
package com.obdatix.customer.jobs.job.entity;

import java.io.Serializable;

/**
 * A company's business registry record (天眼查).
 */
public class CompanyEyeCheck implements Serializable {

    private String name;
    private String businessScope;
    private String orgNumber;
    private String creditCode;
    private String regLocation;
    private String industry;
    private String actualCapital;
    private String regStatus;
    private String companyOrgType;

    /**
     * Each getter returns the stored field as is, null when it was never set.
     */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBusinessScope() {
        return businessScope;
    }

    public String getOrgNumber() {
        return orgNumber;
    }

    public String getCreditCode() {
        return creditCode;
    }

    public void setCreditCode(String creditCode) {
        this.creditCode = creditCode;
    }

    public String getRegLocation() {
        return regLocation;
    }

    public String getIndustry() {
        return industry;
    }

    public String getActualCapital() {
        return actualCapital;
    }

    public String getRegStatus() {
        return regStatus;
    }

    public void setRegStatus(String regStatus) {
        this.regStatus = regStatus;
    }

    public String getCompanyOrgType() {
        return companyOrgType;
    }
}
