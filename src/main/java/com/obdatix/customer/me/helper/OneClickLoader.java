package com.obdatix.customer.me.helper;

import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * Prepares one-click login (sign-in with the SIM's own number through its carrier): finds out once
 * per process which carrier the SIM belongs to, so the login screen knows at once whether it can
 * offer it.
 */
public class OneClickLoader {
    private static String carrier;

    public static synchronized void preOneClickLoading(Application application) {
        if (carrier != null) {
            return;
        }
        TelephonyManager tm = (TelephonyManager) application.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY ? tm.getSimOperator() : null;
        carrier = operator == null ? "" : operator;
    }

    /**
     * The SIM's carrier (MCC+MNC, e.g. "46000"); "" without a ready SIM, null before
     * preOneClickLoading.
     */
    public static synchronized String getCarrier() {
        return carrier;
    }
}
