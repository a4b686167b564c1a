package com.obdatix.common.event;

/**
 * Posted through QEventBus when the server answers that the login has expired.
 */
public class ReLoginEvent {
}
