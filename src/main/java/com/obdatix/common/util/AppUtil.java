package com.obdatix.common.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;

public class AppUtil {
    /**
     * Set once the device-identifier library (MSA) has been initialised in this process.
     */
    public static boolean msaInitialized = false;

    /**
     * The phone's IMEI; "" without the phone-state permission or where the system does not give
     * it to apps.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getOriginIMEI(Context context) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm == null ? null : tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (RuntimeException e) {
            return "";
        }
    }

    /**
     * Keeps three device identifiers: IMEI, Android ID and model.
     */
    @SuppressLint("HardwareIds")
    public static void saveThreeDeviceInfo(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        context.getApplicationContext().getSharedPreferences("qts_device", Context.MODE_PRIVATE).edit()
                .putString("imei", getOriginIMEI(context))
                .putString("androidId", androidId == null ? "" : androidId)
                .putString("model", Build.MODEL)
                .apply();
    }
}
