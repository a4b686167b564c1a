package com.obdatix.lib.base;

/**
 * Screen size in pixels, measured once by the splash screen.
 */
public class BaseConfig {
    public static int screenWidth;
    public static int screenHeight;
}
