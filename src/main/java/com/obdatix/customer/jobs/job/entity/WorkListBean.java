package com.obdatix.customer.jobs.job.entity;

import java.io.Serializable;

/**
 * One of a company's part-time jobs, as the company detail lists them.
 */
public class WorkListBean implements Serializable {
}
