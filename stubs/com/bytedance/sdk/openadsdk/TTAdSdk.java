// Stand-in for the ad SDK (Pangle, com.bytedance.sdk.openadsdk), which Maven Central does not
// serve. Plain: no ad network; a loaded splash ad is a placeholder view (see TTSplashAd).
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {
    private static String appId;
    private static TTAdManager adManager;

    public static synchronized void init(Context context, String id) {
        appId = id;
        adManager = new TTAdManager();
    }

    /** The manager of the initialised SDK, or null before init. */
    public static synchronized TTAdManager getAdManager() {
        return adManager;
    }
}
