package com.obdatix.loglib;

import android.content.Context;
import android.util.Log;

/**
 * The app's log. Messages go to Logcat under the tag "QtsLog" when the log is in debug mode or
 * when their priority (android.util.Log levels) is at least the level given to init.
 */
public class QtsLog {
    private static final String TAG = "QtsLog";
    private static boolean debug;
    private static int level = Log.DEBUG;

    public static void init(Context context, boolean isDebug, int logLevel, String sdkKey) {
        debug = isDebug;
        level = logLevel;
    }

    public static void d(String msg) {
        if (debug || Log.DEBUG >= level) {
            Log.d(TAG, String.valueOf(msg));
        }
    }
}
