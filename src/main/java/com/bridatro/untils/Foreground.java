/*
 * Counts started activities through the application's lifecycle callbacks. It notifies every
 * registered listener when the count leaves zero or returns to it. init must run before get, which
 * throws otherwise. Only onActivityStarted and onActivityStopped do any work; the other callbacks
 * are left empty.
 */
package com.bridatro.untils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells the listeners when the app comes to the foreground (its first started screen) and goes to
 * the background (its last started screen stopped).
 */
public class Foreground implements Application.ActivityLifecycleCallbacks {
    private static Foreground instance;
    private final Application application;
    /**
     * Copy-on-write: each notification loop runs over a snapshot, so a listener added during a
     * notification does not disturb it. A listener added twice is notified twice.
     */
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    /**
     * The number of activities started and not yet stopped; only the two lifecycle callbacks below
     * change it.
     */
    private int started;

    public interface Listener {
        void onBecameForeground();

        void onBecameBackground();
    }

    private Foreground(Application application) {
        this.application = application;
    }

    public static Foreground init(Application application) {
        // The first call, or a call with a different application, creates a fresh instance and
        // registers it. Repeated calls with the same application return the existing instance
        // without registering it twice.
        if (instance == null || instance.application != application) {
            instance = new Foreground(application);
            application.registerActivityLifecycleCallbacks(instance);
        }
        return instance;
    }

    public static Foreground get() {
        if (instance == null) {
            throw new IllegalStateException("Foreground.init was not called");
        }
        return instance;
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Example: A starts (0 to 1, foreground fires), B starts (1 to 2), A stops (2 to 1), B
        // stops (1 to 0, background fires).
        if (started++ == 0) {
            for (Listener listener : listeners) {
                listener.onBecameForeground();
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The started > 0 guard keeps the count from going negative when a stop arrives for an
        // activity that started before init registered this object.
        if (started > 0 && --started == 0) {
            for (Listener listener : listeners) {
                listener.onBecameBackground();
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
