/*
 * Measures how long each fragment is visible and reports it to QTracker. When a fragment resumes
 * with a true user-visible hint, or onUserVisibleHint(true) is called, startFragmentTracking
 * stores a start time in a static map keyed by getFragmentName and uploads an open event. On
 * pause, or on onUserVisibleHint(false), stopFragmentTracking computes the elapsed time, caps it
 * to the range 0 to 24 h, removes the key and uploads a close event with that duration. Showing a
 * fragment also starts its visible parent and visible children, while hiding it stops all its
 * children. Subclasses supply the three abstract hooks, and the map and public static fields are
 * shared by every instance.
 */
package com.quanovan.qtracker.lifecyclecallback;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.quanovan.qtracker.QTracker;
import com.quanovan.qtracker.entity.EventEntity;

import java.util.Calendar;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 自动上报Fragment可见状态捕捉
 */
public abstract class QTrackerFragmentLifecycleCallbacks extends FragmentManager.FragmentLifecycleCallbacks {
    private static final String TAG = QTrackerFragmentLifecycleCallbacks.class.getSimpleName();
    /**
     * An entry means the fragment is being timed. Because of the keys, a second start does
     * nothing, and so does a stop without a start.
     */
    private static Map<String, Long> fragmentStartTimes = new ConcurrentHashMap<>();

    /**
     * Set to the name of the last fragment whose close event was sent; it stays "" until then.
     */
    public static String currentFragmentName = "";
    //是否开始生命周期的监听
    public static boolean trackingStarted = false;

    //页面打开事件上报后回调
    public abstract void onUploadFragmentResumeEvent(Fragment fragment);
    //页面关闭事件上报后回调
    public abstract void onUploadFragmentPauseEvent(Fragment fragment);

    //页面打开事件上报前回调
    public abstract void beforeOpenEventUpload(Fragment fragment, EventEntity entityParams);

    //24小时
    private static long maxDurationMillis = 24 * 60 * 60 * 1000;

    @Override
    public void onFragmentPreAttached(FragmentManager fm, Fragment f, Context context) {
        super.onFragmentPreAttached(fm, f, context);
    }

    @Override
    public void onFragmentAttached(FragmentManager fm, Fragment f, Context context) {
        super.onFragmentAttached(fm, f, context);
    }

    @Override
    public void onFragmentPreCreated(FragmentManager fm, Fragment f, Bundle savedInstanceState) {
        super.onFragmentPreCreated(fm, f, savedInstanceState);
    }

    @Override
    public void onFragmentCreated(FragmentManager fm, Fragment f, Bundle savedInstanceState) {
        super.onFragmentCreated(fm, f, savedInstanceState);
    }

    @Override
    public void onFragmentActivityCreated(FragmentManager fm, Fragment f, Bundle savedInstanceState) {
        super.onFragmentActivityCreated(fm, f, savedInstanceState);
    }

    @Override
    public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle savedInstanceState) {
        super.onFragmentViewCreated(fm, f, v, savedInstanceState);
    }

    @Override
    public void onFragmentStarted(FragmentManager fm, Fragment f) {
        super.onFragmentStarted(fm, f);
    }

    @Override
    public void onFragmentResumed(FragmentManager fm, Fragment f) {
        super.onFragmentResumed(fm, f);
        // Fragments whose user-visible hint is false are not started on resume and wait for
        // onUserVisibleHint(true).
        if (fm == null || f == null || !f.getUserVisibleHint())
            return;
        //通知可见
        notifyVisible(f);
    }

    @Override
    public void onFragmentPaused(FragmentManager fm, Fragment f) {
        super.onFragmentPaused(fm, f);
        // Pause stops tracking regardless of the hint. A fragment that was never started has no
        // map entry, so nothing is sent for it.
        if (fm == null || f == null)
            return;
        //通知不可见
        notifyInvisible(f);
    }

    @Override
    public void onFragmentStopped(FragmentManager fm, Fragment f) {
        super.onFragmentStopped(fm, f);
    }

    @Override
    public void onFragmentSaveInstanceState(FragmentManager fm, Fragment f, Bundle outState) {
        super.onFragmentSaveInstanceState(fm, f, outState);
    }

    @Override
    public void onFragmentViewDestroyed(FragmentManager fm, Fragment f) {
        super.onFragmentViewDestroyed(fm, f);
    }

    @Override
    public void onFragmentDestroyed(FragmentManager fm, Fragment f) {
        super.onFragmentDestroyed(fm, f);
    }

    @Override
    public void onFragmentDetached(FragmentManager fm, Fragment f) {
        super.onFragmentDetached(fm, f);
    }

    /**
     * This is not a FragmentLifecycleCallbacks method, so callers must invoke it themselves when a
     * fragment's visibility hint changes. The extra true only switches the wording of the debug
     * log.
     */
    public void onUserVisibleHint(FragmentManager fm, Fragment parentFragment, boolean userVisibleHint) {
        if (fm == null || parentFragment == null)
            return;
        if (userVisibleHint) {
            //通知可见
            notifyVisible(parentFragment, true);
        } else {
            //通知不可见
            notifyInvisible(parentFragment, true);
        }
    }

    /**
     * 通知Fragment、其可见的父Fragment及可见的子Fragment可见
     */
    private void notifyVisible(Fragment parentFragment, boolean... isVisible) {
        if (null == parentFragment)
            return;

        //1、更新当前Fragment状态
        startFragmentTracking(parentFragment, isVisible);

        //2、若存在父Fragment，则更新父Fragment的状态
        Fragment parent = parentFragment.getParentFragment();
        // The parent is started only when its own hint is true. Since starts are keyed, a parent
        // that is already being timed is not reported twice.
        if (null != parent && parent.getUserVisibleHint()) {
            startFragmentTracking(parent, isVisible);
        }
        //3、所有子Fragment可见状态更新
        if (parentFragment.isAdded() && parentFragment.getChildFragmentManager() != null
                && parentFragment.getChildFragmentManager().getFragments() != null
                && parentFragment.getChildFragmentManager().getFragments().size() > 0) {
            // Children are started only if this fragment is added and each child's hint is true;
            // children with a false hint stay untimed.
            for (Fragment f : parentFragment.getChildFragmentManager().getFragments()) {
                if (null == f)
                    continue;
                if (f.getUserVisibleHint()) {
                    startFragmentTracking(f, isVisible);
                }
            }
        }
    }

    /**
     * 通知父Fragment和其子Fragment不可见
     */
    private void notifyInvisible(Fragment f, boolean... isVisible) {
        if (null != f) {
            // Unlike notifyVisible, the parent is not touched here, and every non-null child is
            // stopped whatever its hint. Children that are not being timed are skipped inside
            // stopFragmentTracking.
            stopFragmentTracking(f, isVisible);

            //所有子Fragment不可见状态更新
            if (f.getHost() != null
                    && f.getChildFragmentManager() != null
                    && f.getChildFragmentManager().getFragments() != null
                    && f.getChildFragmentManager().getFragments().size() > 0) {
                for (Fragment child : f.getChildFragmentManager().getFragments()) {
                    if (child != null) {
                        stopFragmentTracking(child, isVisible);
                    }
                }
            }
        }
    }

    /**
     * 开始跟踪Fragment，记录可见时间并上报打开页面事件
     *
     * @param fragment 可见的Fragment
     */
    private synchronized void startFragmentTracking(Fragment fragment, boolean... isVisible) {
        if (null == fragment)
            return;

        String fname = getFragmentName(fragment);

        // Names that are empty or contain "SupportRequestManagerFragment" are never timed and
        // leave trackingStarted unchanged.
        if (TextUtils.isEmpty(fname) || fname.contains("SupportRequestManagerFragment"))
            return;

        //更新状态
        trackingStarted = true;
        // trackingStarted is set before this check, so a repeated start still sets it. The first
        // start time is kept and no second open event is sent.
        if (fragmentStartTimes.containsKey(fname)) {
            //Fragment重复可见，不重复记录
            return;
        }

        long startTime = System.currentTimeMillis();
        // A millisecond value below 1,000,000,000,000 has fewer than 13 digits; in that case the
        // time is read again through Calendar.
        if (String.valueOf(startTime).length() < 13) {
            startTime = Calendar.getInstance().getTimeInMillis();
        }
        fragmentStartTimes.put(fname, startTime);

        if (QTracker.getInstance().getBuilder().isDebug()) {
            if (isVisible != null && isVisible.length > 0) {
                Log.d(TAG, ">>>>" + fname + "is Visible");
            } else {
                Log.d(TAG, ">>>>" + fname + "onFragmentResumed");
            }
        }

        //标记当前页面id
        QTracker.setCurrentPageId(fname);
        EventEntity eventEntity = new EventEntity.EventBuider()
                .setEventType(5)
                .setCurrentId(fname).builder(false);
        // Subclasses receive the built entity before the upload, so any changes they make to it
        // are sent.
        beforeOpenEventUpload(fragment, eventEntity);

        //立即上报
        QTracker.getInstance().uploadEventNow(eventEntity);

        // Runs after the upload call returns.
        onUploadFragmentResumeEvent(fragment);
    }

    /**
     * 停止跟踪Fragment并上报页面关闭时长
     */
    private synchronized void stopFragmentTracking(Fragment fragment, boolean... isVisible) {
        // There is no null check here. A null fragment yields "fragment_is_null", which has no map
        // entry, so nothing happens.
        String fname = getFragmentName(fragment);

        if (TextUtils.isEmpty(fname) || fname.contains("SupportRequestManagerFragment"))
            return;

        //fname从启动map列表中移除
        if (fragmentStartTimes.size() > 0) {
            if (fragmentStartTimes.containsKey(fname)) {
                long stopTime = System.currentTimeMillis();

                if (String.valueOf(stopTime).length() < 13) {
                    stopTime = Calendar.getInstance().getTimeInMillis();
                }

                // Example: a fragment started at 1,000 and stopped at 90,001,000 gives 90,000,000
                // ms, which is over the 86,400,000 ms cap, so 86,400,000 is reported. A stop time
                // earlier than the start time reports 0.
                long interval = stopTime - fragmentStartTimes.get(fname);
                if (interval > maxDurationMillis) {
                    interval = maxDurationMillis;
                }
                //阅读时长数据异常处理
                if (interval < 0) {
                    interval = 0;
                }
                //标识最后一个关闭的Fragment
                currentFragmentName = fname;
                // Removing the key lets the same fragment be timed again on its next start.
                fragmentStartTimes.remove(fname);
                if (QTracker.getInstance().getBuilder().isDebug()) {
                    if (isVisible != null && isVisible.length > 0) {
                        Log.d(TAG, ">>>>" + fname + " is UnVisible duration=" + interval);
                    } else {
                        Log.d(TAG, ">>>>" + fname + " onFragmentPaused duration=" + interval);
                    }
                }

                //上报页面关闭时长，设置立即上报
                EventEntity eventEntity = new EventEntity.EventBuider()
                        .setEventType(6)
                        .setCurrentId(fname)
                        .setDuration(interval).builder(false);

                //立即上报
                QTracker.getInstance().uploadEventNow(eventEntity);

                onUploadFragmentPauseEvent(fragment);
            }
        }
    }

    /**
     * 获取Fragment的唯一名字
     */
    public static String getFragmentName(Fragment fragment) {
        // Builds the class name plus a bracketed part taken from the tag: the fourth ':'-separated
        // field when the tag has more than three fields, else "[0]". Example: tag "a:b:c:7" on
        // com.x.HomeFragment gives "com.x.HomeFragment[7]", while tag "a:b:c" or no tag gives
        // "com.x.HomeFragment[0]". Two untagged fragments of one class therefore share a key.
        String fname = "fragment_is_null";
        if (null != fragment) {
            String tag = "[0]";
            if (!TextUtils.isEmpty(fragment.getTag()) && fragment.getTag().contains(":")) {
                String[] infos = fragment.getTag().split(":");
                if (infos.length > 3) {
                    tag = "[" + infos[3] + "]";
                }
            }
            fname = fragment.getClass().getName() + tag;
        }
        return fname;
    }
}
