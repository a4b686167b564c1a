package com.obdatix.customer.jobs.job.entity;

import java.io.Serializable;

/**
 * A company's evaluation stars, as the company detail carries them.
 */
public class EvaluationStar implements Serializable {
}
