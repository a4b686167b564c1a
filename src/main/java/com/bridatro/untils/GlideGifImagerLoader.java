package com.bridatro.untils;

import android.app.Application;

import com.qiyukf.unicorn.api.UnicornGifImageLoader;

/**
 * The GIF loader set in the customer-service SDK's options.
 */
public class GlideGifImagerLoader implements UnicornGifImageLoader {
    private final Application application;

    public GlideGifImagerLoader(Application application) {
        this.application = application;
    }
}
