/*
 * Resolves a route path to an activity class and starts that activity with the extras collected by
 * the with calls. The path-to-class map is built lazily on the first navigation from the package's
 * declared activities, filtered through RouteTable.PATHS, and then kept in a static field for the
 * rest of the process. Each RouteBuilder holds one path and one Bundle. The static
 * CustomNavigation receives paths that the map does not contain.
 */
package com.obdatix.lib.qtsrouterapi.route.builder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.obdatix.lib.qtsrouterapi.route.RouteTable;

import java.util.HashMap;
import java.util.Map;

/**
 * Opens a screen by its @Route path: RouteBuilder.newInstance("/common/baseweb").withString(..)
 * .navigation(context). The screens are the activities of the manifest whose class carries a
 * @Route (RouteTable, written at compile time). A path no screen has is handed, with its bundle,
 * to the CustomNavigation when one is set.
 */
public class RouteBuilder {
    private static final String TAG = "RouteBuilder";
    private static CustomNavigation customNavigation;
    /**
     * Null until the first lookup. Once built it is never rebuilt, so the activities are read from
     * the package only once.
     */
    private static Map<String, Class<?>> screens;

    private final String path;
    private final Bundle bundle = new Bundle();

    public interface CustomNavigation {
        void performCustomNavigation(String type, Bundle bundle);
    }

    private RouteBuilder(String path) {
        this.path = path;
    }

    public static RouteBuilder newInstance(String path) {
        return new RouteBuilder(path);
    }

    public static void setCustomNavigation(CustomNavigation navigation) {
        customNavigation = navigation;
    }

    public RouteBuilder withBundle(Bundle extras) {
        if (extras != null) {
            // putAll copies the extras' entries into the builder's own bundle; a later with call
            // using the same key overwrites them.
            bundle.putAll(extras);
        }
        return this;
    }

    public RouteBuilder withBoolean(String key, boolean value) {
        bundle.putBoolean(key, value);
        return this;
    }

    public RouteBuilder withString(String key, String value) {
        bundle.putString(key, value);
        return this;
    }

    /**
     * Starts the screen from the application context, in a new task.
     */
    public void navigation() {
        navigation(applicationContext());
    }

    public void navigation(Context context) {
        Intent intent = intentFor(context);
        if (intent != null) {
            // A context that is not an Activity, such as the application, cannot start an activity
            // without FLAG_ACTIVITY_NEW_TASK.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    /**
     * Asks for a result and starts the screen in the caller's task, so no flag is added.
     */
    public void navigation(Activity activity, int requestCode) {
        Intent intent = intentFor(activity);
        if (intent != null) {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    private Intent intentFor(Context context) {
        Class<?> screen = screens(context).get(path);
        // An unknown path yields no intent, so none of the navigation methods start anything. If a
        // custom handler is set, it receives the path as its type along with the bundle built so
        // far.
        if (screen == null) {
            if (customNavigation != null) {
                customNavigation.performCustomNavigation(path, bundle);
            } else {
                Log.w(TAG, "no screen for " + path);
            }
            return null;
        }
        return new Intent(context, screen).putExtras(bundle);
    }

    /**
     * Synchronized so that two first navigations from different threads build the map only once.
     */
    private static synchronized Map<String, Class<?>> screens(Context context) {
        if (screens == null) {
            Map<String, Class<?>> found = new HashMap<>();
            try {
                PackageInfo info = context.getPackageManager()
                        .getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
                if (info.activities != null) {
                    for (ActivityInfo activity : info.activities) {
                        // The lookup uses the activity's full class name as listed in the
                        // manifest; activities without a route are skipped.
                        String routePath = RouteTable.PATHS.get(activity.name);
                        if (routePath == null) {
                            continue;
                        }
                        try {
                            found.put(routePath, Class.forName(activity.name));
                        } catch (ClassNotFoundException | LinkageError e) {
                            Log.w(TAG, "skipped " + activity.name + ": " + e);
                        }
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                Log.w(TAG, "no activities: " + e);
            }
            // This is set even when the package lookup failed, so an empty map is kept and every
            // later lookup misses.
            screens = found;
        }
        return screens;
    }

    /**
     * The running application.
     */
    public static Context applicationContext() {
        try {
            // ActivityThread is not part of the public SDK, so reflection is used to reach its
            // static currentApplication method.
            return (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            // Any reflection failure becomes an unchecked IllegalStateException, so navigation()
            // with no arguments can throw it.
            throw new IllegalStateException("no application", e);
        }
    }
}
