package com.obdatix.common.init;

import android.app.Application;

/**
 * Keeps the application the common module works for, once per process.
 */
public class CommonInitializer {
    private static final CommonInitializer INSTANCE = new CommonInitializer();
    private Application application;

    public static CommonInitializer getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        this.application = application;
    }
}
