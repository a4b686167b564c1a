package com.obdatix.common.util;

import android.text.TextUtils;

import com.obdatix.common.util.switchEnv.EnvSwitch;

/**
 * Hosts of the app's servers. None names a real server: they are placeholders under the reserved
 * ".invalid" domain, one set per environment (EnvSwitch.env). When the system property
 * "qts.server" is set (e.g. http://127.0.0.1:8765/), every host is that server (the stand-in
 * server of stubs/standin). The hosts are read once, when this class is first used, so
 * EnvSwitch.env must be set before.
 */
public class QTSHttpConfig {
    // 渠道，由AppInitUtil.getChanelInfo写入
    public static String CHANNEL = "";

    public static final String BASE_URL_HOST = host("api");
    public static final String PERSONAL_HOST = host("personal");
    public static final String UPLOAD_HOST = host("upload");
    public static final String AUTH_HOST = host("auth");
    public static final String QT_BAO_HOST = host("qtbao");
    public static final String STATISTIC_HOST = host("statistic");
    public static final String PROMOTION_HOST = host("promotion");

    private static String host(String name) {
        String server = System.getProperty("qts.server");
        if (!TextUtils.isEmpty(server)) {
            return server.endsWith("/") ? server : server + "/";
        }
        return "http://" + name + (EnvSwitch.env == EnvSwitch.TEST ? ".test" : "") + ".invalid/";
    }
}
