package com.obdatix.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The logged-in user: the token the server gave at login, the user's name and sex ("MALE" or
 * "FEMALE"). No token stored means logged out.
 */
public class DBUtil {
    private static final String USER = "qts_user";

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(USER, Context.MODE_PRIVATE);
    }

    public static String getName(Context context) {
        return prefs(context).getString("name", "");
    }

    public static String getSex(Context context) {
        return prefs(context).getString("sex", "");
    }

    public static String getToken(Context context) {
        return prefs(context).getString("token", "");
    }

    public static void saveUser(Context context, String token, String name, String sex) {
        prefs(context).edit().putString("token", token).putString("name", name == null ? "" : name)
                .putString("sex", sex == null ? "" : sex).apply();
    }

    public static void clearUser(Context context) {
        prefs(context).edit().clear().apply();
    }
}
