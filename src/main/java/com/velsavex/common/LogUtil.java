package com.velsavex.common;

import android.util.Log;

/**
 * The SDK's debug log: when on, each line goes to logcat and to the on-screen LogView panel.
 */
public class LogUtil {
    /**
     * Public and read directly, e.g. by JNIHelper.init to decide whether to create the log panel.
     */
    public static boolean isLog = false;

    /** A null argument turns the log off. */
    public static void initLog(Boolean isOpen) {
        isLog = isOpen != null && isOpen;
    }

    public static void debug(String tag, String msg) {
        if (isLog) {
            Log.d(tag, msg);
            // The panel drops the line until an activity holds it.
            LogView.getInstance(null).showLog(tag, msg);
        }
    }
}
