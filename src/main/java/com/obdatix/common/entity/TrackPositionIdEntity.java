package com.obdatix.common.entity;

/**
 * The first two of an event's three position ids (the page and its area); the third, the item,
 * is given with each event.
 */
public class TrackPositionIdEntity {
    public long positionFir;
    public long positionSec;

    public TrackPositionIdEntity(long positionFir, long positionSec) {
        this.positionFir = positionFir;
        this.positionSec = positionSec;
    }
}
