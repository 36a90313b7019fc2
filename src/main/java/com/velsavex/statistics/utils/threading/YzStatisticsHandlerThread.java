/*
 * A HandlerThread whose post forwards work to a Handler on its own looper.
 */
package com.velsavex.statistics.utils.threading;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * The statistics module's background thread; call post only after start.
 */
public class YzStatisticsHandlerThread extends HandlerThread implements IThreading {
    private Handler handler;

    public YzStatisticsHandlerThread(String name) {
        super(name);
    }

    public synchronized void post(Runnable runnable) {
        // Created on the first post. getLooper returns null before start, hence the start-first
        // rule. synchronized keeps two concurrent first posts from making two handlers.
        if (handler == null) {
            handler = new Handler(getLooper());
        }
        handler.post(runnable);
    }
}
