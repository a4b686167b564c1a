package com.obdatix.customer.me.entity;

import java.io.Serializable;

/**
 * One campus ("CAMPUS") or internship entry of the resume. Dates are sent as yyyy-MM.
 */
public class PracticeBean implements Serializable {
    public long userSchoolPracticeId;
    public String practiceType;
    public String enterpriseName;
    public String positionName;
    public String startTime;
    public String endTime;
    public String practiceDesc;
}
