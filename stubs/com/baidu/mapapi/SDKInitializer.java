// Stand-in for the Baidu map SDK's SDKInitializer (not served by Maven Central): keeps the
// application context; the stand-in map, search and navigation need no key or native library.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    private static Context context;

    public static void initialize(Context ctx) {
        context = ctx.getApplicationContext();
    }
}
