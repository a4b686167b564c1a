package com.obdatix.common.util;

public class ParseUtil {

    /**
     * The number in the text; 0 when there is none (null, empty or not a number).
     */
    public static double tryPaseDouble(String text) {
        if (text == null) {
            return 0;
        }
        try {
            return Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
