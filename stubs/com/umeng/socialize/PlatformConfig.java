// Stand-in for Umeng share's PlatformConfig (com.umeng.socialize), which Maven Central does not
// serve: it keeps the WeChat app id and secret that sharing would use.
package com.umeng.socialize;

public class PlatformConfig {
    private static String weixinId;
    private static String weixinSecret;

    public static void setWeixin(String id, String secret) {
        weixinId = id;
        weixinSecret = secret;
    }
}
