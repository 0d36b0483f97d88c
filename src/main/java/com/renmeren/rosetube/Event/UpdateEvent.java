package com.renmeren.rosetube.Event;

/**
 * Posted on BusProvider when a setting or stored data changes.
 */
public class UpdateEvent {

    public enum STATE {
        APP_LOCK, SUBSCRIBE, BOOKMARK_UPDATE
    }

    private final STATE state;

    public UpdateEvent(STATE state) {
        this.state = state;
    }

    public STATE getState() {
        return state;
    }
}
