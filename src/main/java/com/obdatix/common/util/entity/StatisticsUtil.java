package com.obdatix.common.util.entity;

import android.content.Context;
import android.text.TextUtils;

import com.quanovan.qtracker.QTracker;
import com.quanovan.qtracker.entity.EventEntity;
import com.quanovan.qtracker.statistics.QTStatisticsBean;

/**
 * Events named by an event id through QTracker: an id starting with "C" is a click, any other
 * (e.g. "P...") a page or position shown. Nothing is sent before QTracker.init.
 */
public class StatisticsUtil {

    public static void simpleStatisticsAction(Context context, String eventId) {
        if (TextUtils.isEmpty(eventId) || QTracker.getInstance() == null) {
            return;
        }
        int type = eventId.startsWith("C") ? EventEntity.TYPE_CLICK : EventEntity.TYPE_SHOW;
        QTracker.getInstance().uploadEventNow(new EventEntity.EventBuider()
                .setEventType(type).setEventId(eventId).builder(false));
    }

    public static void simpleStatisticsActionNew(Context context, QTStatisticsBean bean) {
        if (bean != null) {
            simpleStatisticsAction(context, bean.getEventId());
        }
    }
}
