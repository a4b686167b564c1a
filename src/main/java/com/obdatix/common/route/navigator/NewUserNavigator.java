/*
 * Static shortcuts that open new-user screens by router path, with no state of their own.
 */
package com.obdatix.common.route.navigator;

import com.obdatix.lib.qtsrouterapi.route.builder.RouteBuilder;

public class NewUserNavigator {

    /**
     * Opens the resume-filling screen.
     */
    public static void lanchFillResume() {
        RouteBuilder.newInstance("/newuser/fillresume").navigation();
    }
}
