package com.quanovan.mobile.tracker.auto.aop;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.view.View;
import android.widget.AdapterView;

import com.quanovan.qtracker.QTracker;
import com.quanovan.qtracker.entity.EventEntity;

/**
 * Click tracking: each tracked click or item selection is sent as a click event (type 2) whose
 * current id names the screen and the view, e.g. "com.x.LoginActivity#btnLogin" or
 * "com.x.WorkMapActivity#mGrallery[2]" for the third item. Nothing is sent before QTracker.init.
 */
public class AutoTrackHelper {

    public static void onClick(View view) {
        if (view != null) {
            track(elementId(view));
        }
    }

    public static void onItemSelected(Object listener, AdapterView<?> parent, View view, int position, long id) {
        if (parent != null) {
            track(elementId(parent) + "[" + position + "]");
        }
    }

    private static void track(String element) {
        QTracker tracker = QTracker.getInstance();
        if (tracker != null) {
            tracker.uploadEventNow(new EventEntity.EventBuider().setEventType(EventEntity.TYPE_CLICK)
                    .setCurrentId(element).builder(false));
        }
    }

    private static String elementId(View view) {
        String name = view.getClass().getSimpleName();
        if (view.getId() != View.NO_ID) {
            try {
                name = view.getResources().getResourceEntryName(view.getId());
            } catch (Resources.NotFoundException ignored) {
                // an id made in code keeps the class name
            }
        }
        Context context = view.getContext();
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return (context instanceof Activity ? context.getClass().getName() : "") + "#" + name;
    }
}
