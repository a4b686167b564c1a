/*
 * Carries a province's id and name read-only; being Serializable, it can travel in an Intent or
 * Bundle.
 */
package com.obdatix.common.entity;

import java.io.Serializable;

/**
 * A province of the location picker.
 */
public class ProvinceVO implements Serializable {
    private int provinceId;
    private String provinceName;

    public int getProvinceId() {
        return provinceId;
    }

    public String getProvinceName() {
        return provinceName;
    }
}
