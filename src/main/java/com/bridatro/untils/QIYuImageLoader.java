package com.bridatro.untils;

import android.content.Context;

import com.qiyukf.unicorn.api.UnicornImageLoader;

/**
 * The image loader handed to the customer-service SDK at init.
 */
public class QIYuImageLoader implements UnicornImageLoader {
    private final Context context;

    public QIYuImageLoader(Context context) {
        this.context = context.getApplicationContext();
    }
}
