package com.quanovan.qtracker.entity;

import com.quanovan.qtracker.QTracker;

/**
 * One tracking event, sent as JSON (fastjson) by QTracker. Event types: 1 a position shown,
 * 2 a click, 3 app to foreground, 4 app to background, 5 page opened, 6 page closed (duration in
 * ms), 7 heartbeat.
 */
public class EventEntity {
    public static final int TYPE_SHOW = 1;
    public static final int TYPE_CLICK = 2;
    public static final int TYPE_HEARTBEAT = 7;

    private int eventType;
    private String positionId;
    private String eventId;
    private String currentId;
    private String pageId;
    private String startPositionId;
    private long duration;
    private long eventTime;
    private String lon;
    private String lat;

    public int getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    /**
     * The three position ids joined with "-", e.g. "1000-1001-1001"; null when none was set.
     */
    public String getPositionId() {
        return positionId;
    }

    public void setPositionId(String positionId) {
        this.positionId = positionId;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    /**
     * What the event is about: the page of an open/close event, the clicked element.
     */
    public String getCurrentId() {
        return currentId;
    }

    public void setCurrentId(String currentId) {
        this.currentId = currentId;
    }

    /**
     * The page shown when the event was sent (QTracker.setCurrentPageId).
     */
    public String getPageId() {
        return pageId;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    /**
     * The position id of the session's start position, when there is one.
     */
    public String getStartPositionId() {
        return startPositionId;
    }

    public void setStartPositionId(String startPositionId) {
        this.startPositionId = startPositionId;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getEventTime() {
        return eventTime;
    }

    public void setEventTime(long eventTime) {
        this.eventTime = eventTime;
    }

    public String getLon() {
        return lon;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public static class EventBuider {
        private final EventEntity entity = new EventEntity();

        public EventBuider setThreePositionId(long first, long second, long third) {
            entity.positionId = first + "-" + second + "-" + third;
            return this;
        }

        public EventBuider setEventType(int eventType) {
            entity.eventType = eventType;
            return this;
        }

        public EventBuider setEventId(String eventId) {
            entity.eventId = eventId;
            return this;
        }

        public EventBuider setCurrentId(String currentId) {
            entity.currentId = currentId;
            return this;
        }

        public EventBuider setDuration(long duration) {
            entity.duration = duration;
            return this;
        }

        /**
         * Stamps the event time. With asStartPosition the event also becomes the session's start
         * position (QTracker.getBuilder().setStartPosition), which later events refer to.
         */
        public EventEntity builder(boolean asStartPosition) {
            entity.eventTime = System.currentTimeMillis();
            if (asStartPosition && QTracker.getInstance() != null) {
                QTracker.getInstance().getBuilder().setStartPosition(entity);
            }
            return entity;
        }
    }
}
