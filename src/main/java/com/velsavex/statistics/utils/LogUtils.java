/*
 * Wraps android.util.Log at debug, warning and error level behind one static switch.
 */
package com.velsavex.statistics.utils;

import android.util.Log;

/**
 * The statistics module's log, printed only when isDebug is set.
 */
public class LogUtils {
    /**
     * Process-wide and off by default, so nothing is printed until some code sets it.
     */
    public static boolean isDebug = false;

    public static void d(String tag, String msg) {
        if (isDebug) {
            Log.d(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (isDebug) {
            Log.w(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (isDebug) {
            Log.e(tag, msg);
        }
    }
}
