package com.obdatix.common.util;

import android.content.Context;
import android.text.TextUtils;

import com.obdatix.lib.qtsrouterapi.route.builder.RouteBuilder;

public class LoginUtil {

    /**
     * Logged out: no token stored.
     */
    public static boolean isLogout(Context context) {
        return TextUtils.isEmpty(DBUtil.getToken(context));
    }

    /**
     * Opens the login screen (password login).
     */
    public static void toLogin(Context context) {
        RouteBuilder.newInstance("/me/login_with_pwd").navigation(context);
    }
}
