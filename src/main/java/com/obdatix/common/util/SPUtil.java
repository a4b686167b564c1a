/*
 * Static getters and setters over a single private SharedPreferences file, which every accessor
 * reaches through prefs. Strings default to "", the environment to 0 and privacy consent to false
 * when nothing is saved. Custom-job answers are stored as fastjson text and parsed back into a
 * CustomJobResp. The sex is read from DBUtil, not from this file. Setters use apply, so a read
 * right after a write already sees the new value.
 */
package com.obdatix.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.obdatix.common.entity.CustomJobResp;

/**
 * Settings kept on the device: the chosen environment, the tracker's start position (JSON), the
 * last location fix, the custom-job answers, the privacy consent and other shown-once values.
 */
public class SPUtil {
    /**
     * Every accessor opens this file name, so renaming it starts from an empty store.
     */
    private static final String NAME = "qts_settings";

    /**
     * Falls back to the given context when getApplicationContext returns null, so either way the
     * same named file is opened.
     */
    private static SharedPreferences prefs(Context context) {
        // No application context yet while the Application attaches (attachBaseContext reads getEnv).
        Context app = context.getApplicationContext();
        return (app != null ? app : context).getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static int getEnv(Context context) {
        return prefs(context).getInt("env", 0);
    }

    public static String getStartPosition(Context context) {
        return prefs(context).getString("startPosition", "");
    }

    public static void setStartPosition(Context context, String json) {
        prefs(context).edit().putString("startPosition", json).apply();
    }

    public static String getLatitude(Context context) {
        return prefs(context).getString("latitude", "");
    }

    public static void setLatitude(Context context, String latitude) {
        prefs(context).edit().putString("latitude", latitude).apply();
    }

    public static String getLongitude(Context context) {
        return prefs(context).getString("longitude", "");
    }

    public static void setLongitude(Context context, String longitude) {
        prefs(context).edit().putString("longitude", longitude).apply();
    }

    /**
     * Never null: nothing stored (or unreadable) gives an empty CustomJobResp.
     */
    public static CustomJobResp getCustomJobInfo(Context context) {
        String json = prefs(context).getString("customJobInfo", "");
        CustomJobResp info = null;
        try {
            info = JSON.parseObject(json, CustomJobResp.class);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        // A parse failure and a null result both end here with a fresh empty CustomJobResp, so
        // callers never need a null check.
        return info == null ? new CustomJobResp() : info;
    }

    public static void setCustomJobInfo(Context context, CustomJobResp info) {
        prefs(context).edit().putString("customJobInfo", JSON.toJSONString(info)).apply();
    }

    public static boolean getPrivacy(Context context) {
        return prefs(context).getBoolean("privacy", false);
    }

    public static void setPrivacy(Context context, boolean agreed) {
        prefs(context).edit().putBoolean("privacy", agreed).apply();
    }

    /**
     * Any key can be passed, so keys must stay clear of the named ones above (env, startPosition,
     * latitude, longitude, customJobInfo, privacy).
     */
    public static String getCustomShowValue(Context context, String key, String defaultValue) {
        return prefs(context).getString(key, defaultValue);
    }

    public static void setCustomShowValue(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    /**
     * The logged-in user's sex ("MALE" / "FEMALE"), "" when unknown.
     */
    public static String getSex(Context context) {
        return DBUtil.getSex(context);
    }
}
