package com.bridatro.untils;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.meituan.android.walle.WalleChannelReader;
import com.obdatix.common.util.QTSHttpConfig;

public class AppInitUtil {

    /**
     * Puts the channel written into the installed package into QTSHttpConfig.CHANNEL; without one,
     * CHANNEL keeps its value.
     */
    public static void getChanelInfo(Context context) {
        String channel = WalleChannelReader.getChannel(context);
        if (!TextUtils.isEmpty(channel)) {
            QTSHttpConfig.CHANNEL = channel;
        }
    }

    /**
     * The services onCreate starts are all this program has: none is left to start off the main
     * thread.
     */
    public static void initThirdServiceAsync(Application application) {
    }
}
