/*
 * Initializes the ad SDK once with the application context and app id, guarded by a synchronized
 * flag. get hands out the SDK's manager and throws IllegalStateException if init has not run.
 */
package com.obdatix.common.util.entity;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

/**
 * Starts the ad SDK once and hands out its manager.
 */
public class TTAdManagerHolder {
    private static final String APP_ID = "YOUR_AD_APP_ID";
    private static boolean initialized;

    public static synchronized void init(Context context) {
        if (!initialized) {
            TTAdSdk.init(context.getApplicationContext(), APP_ID);
            initialized = true;
        }
    }

    public static TTAdManager get() {
        if (!initialized) {
            throw new IllegalStateException("TTAdManagerHolder.init was not called");
        }
        return TTAdSdk.getAdManager();
    }
}
