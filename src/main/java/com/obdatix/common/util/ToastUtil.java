package com.obdatix.common.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.obdatix.lib.qtsrouterapi.route.builder.RouteBuilder;

/**
 * Short toasts. init (from the Application) gives the context that showShortStr uses.
 */
public class ToastUtil {
    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static void showShortStr(String text) {
        if (appContext == null) {
            // Before init: the running application.
            appContext = RouteBuilder.applicationContext();
        }
        Toast.makeText(appContext, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * A short toast in the middle of the screen.
     */
    public static void showCustomizeToast(Context context, String text) {
        Toast toast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
