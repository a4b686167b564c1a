// Stand-in for the Qiyu customer-service SDK's notification settings, not served by Maven Central.
package com.qiyukf.unicorn.api;

import android.app.Activity;

public class StatusBarNotificationConfig {
    /** The screen a tap on the SDK's message notification opens. */
    public Class<? extends Activity> notificationEntrance;
}
