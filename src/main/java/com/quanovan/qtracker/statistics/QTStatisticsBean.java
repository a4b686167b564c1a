package com.quanovan.qtracker.statistics;

/**
 * A statistics event named by its id ("P..." a page or position shown, "C..." a click).
 */
public class QTStatisticsBean {
    private String eventId;

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }
}
