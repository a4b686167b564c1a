// Stand-in for the Qiyu customer-service SDK's chat screen look, not served by Maven Central.
package com.qiyukf.unicorn.api;

public class UICustomization {
    public boolean titleCenter;
    public String leftAvatar;
    public boolean hideKeyboardOnEnterConsult;
    public int msgItemBackgroundLeft;
    public int msgItemBackgroundRight;
}
