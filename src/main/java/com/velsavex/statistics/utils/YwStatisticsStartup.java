/*
 * Fetches platform parameters on a worker thread and waits for it, then flags startup as done and
 * passes the result to an optional callback. The thread is joined right after it starts, so the
 * caller of doStartup is blocked until retrieval ends.
 */
package com.velsavex.statistics.utils;

import android.content.Context;

import com.velsavex.statistics.params.PlatformParams;
import com.velsavex.statistics.store.DataStore;

import java.util.concurrent.atomic.AtomicBoolean;

public class YwStatisticsStartup {
    public String TAG = "YzStatisticsStartup";

    private final Context context;
    private AtomicBoolean startupComplete = new AtomicBoolean(false);
    public StartupCallback callback;

    public YwStatisticsStartup(Context context, DataStore dataStore) {
        this.context = context;
    }

    /**
     * Returns the live flag, so a caller can keep it and poll it; it turns true only after
     * doStartup finishes.
     */
    public AtomicBoolean completed() {
        return startupComplete;
    }

    public void doStartup() {
        PlatformParameterWrapper wrapper = new PlatformParameterWrapper();
        Thread idThread = new Thread() {
            public void run() {
                LogUtils.d(TAG, "Starting advertising id retrieval");
                try {
                    PlatformParams params = PlatformParams.GetParamsForPlatform(context);
                    // The wrapper carries the result out of the anonymous thread; if
                    // GetParamsForPlatform throws, it stays null and the callback receives null.
                    wrapper.setParams(params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                LogUtils.d(TAG, "Completed advertising id retrieval");
            }
        };

        try {
            idThread.start();
            // join makes the worker's write to the wrapper visible here before getParams is read.
            idThread.join();
        } catch (Exception ex) {
            LogUtils.d(TAG, "Error on retrieving ad id + referral " + ex.getLocalizedMessage());
        }
        LogUtils.d(TAG, "Set complete");
        this.startupComplete.set(true);
        // The callback must be assigned before doStartup runs in order to be notified.
        if(this.callback != null)
        {
            callback.onStartupComplete(wrapper.getParams());
        }
    }


    private class PlatformParameterWrapper {
        private PlatformParams params;

        public PlatformParams getParams() {
            return params;
        }


        public void setParams(PlatformParams params) {
            this.params = params;
        }
    }
    public interface StartupCallback {
        void onStartupComplete(PlatformParams params);
    }
}
