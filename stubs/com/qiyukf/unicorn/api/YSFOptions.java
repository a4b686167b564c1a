// Stand-in for the Qiyu customer-service SDK's options (com.qiyukf.unicorn.api), not served by Maven Central.
package com.qiyukf.unicorn.api;

public class YSFOptions {
    public StatusBarNotificationConfig statusBarNotificationConfig;
    public SavePowerConfig savePowerConfig;
    public UICustomization uiCustomization;
    public UnicornGifImageLoader gifImageLoader;
}
