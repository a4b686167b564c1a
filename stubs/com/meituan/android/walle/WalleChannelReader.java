// Stand-in for Walle's channel reader (com.meituan.android.walle), which Maven Central does not
// serve. Walle reads the channel that the packaging step wrote into the signed APK; this build
// makes no APK and writes no channel, so there is none to read.
package com.meituan.android.walle;

import android.content.Context;

public final class WalleChannelReader {
    private WalleChannelReader() {
    }

    /**
     * The channel written into the installed package, or null when none was written.
     */
    public static String getChannel(Context context) {
        return null;
    }
}
