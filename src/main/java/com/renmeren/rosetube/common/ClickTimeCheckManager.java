package com.renmeren.rosetube.common;

import android.os.SystemClock;

/**
 * Throttles repeated input: checkTime() is true while the interval since the last accepted call
 * has not yet passed.
 */
public class ClickTimeCheckManager {

    private final long mInterval;
    private long mLastTime;

    public ClickTimeCheckManager(long interval) {
        mInterval = interval;
    }

    public boolean checkTime() {
        long now = SystemClock.elapsedRealtime();
        if (mLastTime != 0 && now - mLastTime < mInterval) {
            return true;
        }
        mLastTime = now;
        return false;
    }
}
