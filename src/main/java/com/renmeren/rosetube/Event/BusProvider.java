/*
 * Holds one shared Otto bus, created at class load, that accepts posts and registrations from any
 * thread.
 */
package com.renmeren.rosetube.Event;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

/**
 * The app's one event bus.
 */
public class BusProvider {

    private static final Bus BUS = new Bus(ThreadEnforcer.ANY);

    public static Bus getInstance() {
        return BUS;
    }
}
