/*
 * Uploads position events to QTracker at once: shown (P) and clicked (C) both go through send.
 * send builds the event from the position's first two ids plus the third id given by the caller.
 */
package com.obdatix.common.util;

import com.obdatix.common.entity.TrackPositionIdEntity;
import com.quanovan.qtracker.QTracker;
import com.quanovan.qtracker.entity.EventEntity;

/**
 * Position events through QTracker: P a position shown, C a position clicked. Nothing is sent
 * before QTracker.init.
 */
public class StatisticUtil {

    public static void statisticEventActionP(TrackPositionIdEntity position, long positionThi) {
        send(position, positionThi, EventEntity.TYPE_SHOW);
    }

    public static void statisticEventActionC(TrackPositionIdEntity position, long positionThi) {
        send(position, positionThi, EventEntity.TYPE_CLICK);
    }

    private static void send(TrackPositionIdEntity position, long positionThi, int type) {
        // The event is dropped silently when the position is null or QTracker has no instance yet.
        if (position == null || QTracker.getInstance() == null) {
            return;
        }
        QTracker.getInstance().uploadEventNow(new EventEntity.EventBuider()
                .setThreePositionId(position.positionFir, position.positionSec, positionThi)
                .setEventType(type).builder(false));
    }
}
