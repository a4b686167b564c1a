package com.quanovan.qtracker;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.obdatix.disciplehttp.DiscipleHttpClient;
import com.obdatix.disciplehttp.response.BaseResponse;
import com.quanovan.qtracker.entity.EventEntity;
import com.quanovan.qtracker.lifecyclecallback.QTrackerFragmentLifecycleCallbacks;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import app.common.AppConfig;
import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * Event tracking. Every event is sent at once, as JSON, to the "QTRACKER_HOST_URL" base URL
 * through the client configured by QTrackerConfig.setDHBuilder. init also starts the page
 * tracking of support fragments in every FragmentActivity.
 */
public class QTracker {
    private static final String TAG = "QTracker";
    private static final String PREFS = "qtracker";
    private static final String KEY_DAILY_DATE = "daily_post_date";

    private static QTracker instance;
    private static volatile String currentPageId = "";

    private final Application application;
    private final QTrackerConfig config;
    private final TrackerApi api;
    private final Handler handler = new Handler(Looper.getMainLooper());
    // one upload at a time, so the server receives the events in the order they happened
    private final ExecutorService uploadThread = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "qtracker-upload");
        t.setDaemon(true);
        return t;
    });
    private final Scheduler uploads = Schedulers.from(uploadThread);
    private final QTrackerFragmentLifecycleCallbacks fragmentCallbacks = new FragmentCallbacks();
    private final Application.ActivityLifecycleCallbacks activityCallbacks = new ActivityCallbacks();
    private final AtomicBoolean dailyPosting = new AtomicBoolean();
    private volatile String lon;
    private volatile String lat;

    interface TrackerApi {
        @Headers("Domain-Name: QTRACKER_HOST_URL")
        @FormUrlEncoded
        @POST("qtracker/event")
        Observable<BaseResponse<Object>> uploadEvent(@FieldMap Map<String, String> params);

        @Headers("Domain-Name: QTRACKER_HOST_URL")
        @FormUrlEncoded
        @POST("qtracker/daily")
        Observable<BaseResponse<Object>> uploadDaily(@FieldMap Map<String, String> params);
    }

    private QTracker(Application application, QTrackerConfig config) {
        this.application = application;
        this.config = config;
        api = config.dhBuilder.build(application).service(TrackerApi.class);
        application.registerActivityLifecycleCallbacks(activityCallbacks);
    }

    public static synchronized void init(Application application, QTrackerConfig config) {
        if (instance != null) {
            instance.stopSendHeartBeats();
            instance.application.unregisterActivityLifecycleCallbacks(instance.activityCallbacks);
            instance.uploadThread.shutdown(); // what it has queued is still sent
        }
        instance = new QTracker(application, config);
    }

    /**
     * null before init.
     */
    public static QTracker getInstance() {
        return instance;
    }

    public QTrackerConfig getBuilder() {
        return config;
    }

    public static void setCurrentPageId(String pageId) {
        currentPageId = pageId == null ? "" : pageId;
    }

    public void setLonAndLat(String lon, String lat) {
        this.lon = lon;
        this.lat = lat;
    }

    /**
     * Sends the event now, with the current page, location and start position. A failed upload
     * is told to the ErrorListener: onError when the server was not reached, onNextError when it
     * refused the event.
     */
    public void uploadEventNow(EventEntity event) {
        if (event == null) {
            return;
        }
        event.setPageId(currentPageId);
        event.setLon(lon);
        event.setLat(lat);
        EventEntity start = config.startPosition;
        if (start != null) {
            event.setStartPositionId(start.getPositionId());
        }
        String json = JSON.toJSONString(event);
        if (config.debug) {
            Log.d(TAG, "upload " + json);
        }
        Map<String, String> params = new HashMap<>();
        params.put("event", json);
        int type = event.getEventType();
        api.uploadEvent(params).subscribeOn(uploads).subscribe(response -> {
            if (!response.getSuccess() && config.errorListener != null) {
                config.errorListener.onNextError(json, type);
            }
        }, throwable -> {
            if (config.errorListener != null) {
                config.errorListener.onError(json, type);
            }
        });
    }

    private final Runnable heartBeat = new Runnable() {
        @Override
        public void run() {
            uploadEventNow(new EventEntity.EventBuider().setEventType(EventEntity.TYPE_HEARTBEAT)
                    .setCurrentId(currentPageId).setDuration(config.heartBeatsTime).builder(false));
            handler.postDelayed(this, config.heartBeatsTime);
        }
    };

    /**
     * Sends a heartbeat every heartBeatsTime ms until stopSendHeartBeats; a second start begins
     * the interval anew.
     */
    public void startSendHeartBeats() {
        handler.removeCallbacks(heartBeat);
        handler.postDelayed(heartBeat, config.heartBeatsTime);
    }

    public void stopSendHeartBeats() {
        handler.removeCallbacks(heartBeat);
    }

    /**
     * Sends the device's daily data once per calendar day. The day is remembered (across restarts)
     * only when the server took the data, so a failed post is tried again on the next call.
     */
    public void postDataEveryDay() {
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        SharedPreferences prefs = application.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (today.equals(prefs.getString(KEY_DAILY_DATE, "")) || !dailyPosting.compareAndSet(false, true)) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("date", today);
        params.put("deviceModel", String.valueOf(Build.MODEL));
        params.put("osVersion", String.valueOf(Build.VERSION.RELEASE));
        params.put("appVersion", AppConfig.VERSION_NAME);
        params.put("lon", lon == null ? "" : lon);
        params.put("lat", lat == null ? "" : lat);
        String content = JSON.toJSONString(params);
        api.uploadDaily(params).subscribeOn(uploads).subscribe(response -> {
            dailyPosting.set(false);
            if (response.getSuccess()) {
                prefs.edit().putString(KEY_DAILY_DATE, today).apply();
            } else if (config.errorListener != null) {
                config.errorListener.onNextError(content, 0);
            }
        }, throwable -> {
            dailyPosting.set(false);
            if (config.errorListener != null) {
                config.errorListener.onError(content, 0);
            }
        });
    }

    /**
     * Page tracking of a fragment whose user-visible hint changed (the fragment lifecycle callbacks
     * do not report it). Only a resumed fragment is reported: one that is not resumed yet is
     * tracked when it resumes, and a paused one was closed when it paused.
     */
    public void onUserVisibleHint(Fragment fragment, boolean isVisibleToUser) {
        if (fragment.isResumed()) {
            fragmentCallbacks.onUserVisibleHint(fragment.getFragmentManager(), fragment, isVisibleToUser);
        }
    }

    private static class FragmentCallbacks extends QTrackerFragmentLifecycleCallbacks {
        @Override
        public void onUploadFragmentResumeEvent(Fragment fragment) {
        }

        @Override
        public void onUploadFragmentPauseEvent(Fragment fragment) {
        }

        @Override
        public void beforeOpenEventUpload(Fragment fragment, EventEntity entityParams) {
        }
    }

    /**
     * Registers the fragment page tracking on every FragmentActivity's support FragmentManager,
     * child fragments included.
     */
    private class ActivityCallbacks implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            if (activity instanceof FragmentActivity) {
                ((FragmentActivity) activity).getSupportFragmentManager()
                        .registerFragmentLifecycleCallbacks(fragmentCallbacks, true);
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }

    public interface ErrorListener {
        /**
         * The server was not reached. content: the event (or daily data) as JSON; type: its event
         * type, 0 for the daily data.
         */
        void onError(String content, int type);

        /**
         * The server answered but did not take it.
         */
        void onNextError(String content, int type);
    }

    /**
     * Settings of QTracker. The batching settings (2X, min post size, max events per request, max
     * wait, session timeout) have no effect: every event goes out at once through uploadEventNow.
     */
    public static class QTrackerConfig {
        private DiscipleHttpClient.Builder dhBuilder;
        private long heartBeatsTime = 60 * 1000;
        private ErrorListener errorListener;
        private boolean debug;
        private volatile EventEntity startPosition;

        public QTrackerConfig setDHBuilder(DiscipleHttpClient.Builder dhBuilder) {
            this.dhBuilder = dhBuilder;
            return this;
        }

        public QTrackerConfig set2XEnable(boolean enable2X) {
            return this;
        }

        public QTrackerConfig setMinPostEventSize(int minPostEventSize) {
            return this;
        }

        public QTrackerConfig setMaxOnceRequestEventCount(int maxOnceRequestEventCount) {
            return this;
        }

        public QTrackerConfig setMaxWaitTime(int maxWaitTime) {
            return this;
        }

        public QTrackerConfig setHeartBeatsTime(long heartBeatsTime) {
            this.heartBeatsTime = heartBeatsTime;
            return this;
        }

        public QTrackerConfig setSessionTimeout(long sessionTimeout) {
            return this;
        }

        public QTrackerConfig setErrorListener(ErrorListener errorListener) {
            this.errorListener = errorListener;
            return this;
        }

        public QTrackerConfig setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public boolean isDebug() {
            return debug;
        }

        /**
         * The event the session started with; events carry its position id.
         */
        public EventEntity getStartPosition() {
            return startPosition;
        }

        public void setStartPosition(EventEntity startPosition) {
            this.startPosition = startPosition;
        }
    }
}
