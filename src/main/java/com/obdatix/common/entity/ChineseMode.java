package com.obdatix.common.entity;

import java.io.Serializable;

/**
 * A coded value the server sends with its Chinese label (industry, company scale).
 */
public class ChineseMode implements Serializable {
}
