package com.obdatix.customer.me.helper;

import android.content.Context;

import com.obdatix.common.util.DBUtil;

public class SwitchTagHelper {

    /**
     * Clears the stored user when the login is over (expired on the server).
     */
    public static void ClearAllUserByOver(Context context) {
        DBUtil.clearUser(context);
    }
}
