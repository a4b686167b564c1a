package com.obdatix.customer.me.helper;

import android.app.Application;

/**
 * One-click login (sign-in with the SIM's own number through its carrier) is not offered by this
 * program's login screen: there is nothing to prepare.
 */
public class OneClickLoader {

    public static void preOneClickLoading(Application application) {
    }
}
