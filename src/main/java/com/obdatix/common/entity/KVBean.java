package com.obdatix.common.entity;

import java.io.Serializable;

/**
 * A key with its display value, as the server sends enumerations (for example COLLEGE / 本科).
 */
public class KVBean implements Serializable {
    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
