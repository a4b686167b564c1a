// Stand-in for the Qiyu customer-service SDK (com.qiyukf.unicorn), which Maven Central does not
// serve. init keeps the app key, options and image loader the SDK would use for its chat screens.
package com.qiyukf.unicorn.api;

import android.content.Context;

public class Unicorn {
    private static Context context;
    private static String appKey;
    private static YSFOptions options;
    private static UnicornImageLoader imageLoader;

    public static void init(Context ctx, String key, YSFOptions ysfOptions, UnicornImageLoader loader) {
        context = ctx.getApplicationContext();
        appKey = key;
        options = ysfOptions;
        imageLoader = loader;
    }
}
