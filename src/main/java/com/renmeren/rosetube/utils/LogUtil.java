/*
 * Thin wrappers that hand a tag and message straight to android.util.Log at debug, warning and
 * error levels.
 */
package com.renmeren.rosetube.utils;

import android.util.Log;

public class LogUtil {

    public static void logD(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void logW(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void logE(String tag, String msg) {
        Log.e(tag, msg);
    }
}
