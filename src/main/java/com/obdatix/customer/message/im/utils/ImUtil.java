package com.obdatix.customer.message.im.utils;

import android.content.Context;

/**
 * Keeps the application context the messages module works with.
 */
public class ImUtil {
    private static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }
}
