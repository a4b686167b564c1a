package com.obdatix.common.entity;

import java.io.Serializable;

/**
 * A town (city) of a province in the location picker.
 */
public class TownVO implements Serializable {
    private int townId;
    private String townName;

    public int getTownId() {
        return townId;
    }

    public String getTownName() {
        return townName;
    }
}
