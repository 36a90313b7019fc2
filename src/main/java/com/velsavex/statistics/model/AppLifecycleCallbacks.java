/*
 * Activity callbacks that drive a UsageTracker. Resume and pause switch its foreground state, and
 * a main-thread timer started in the constructor adds to its total every two seconds while the app
 * is in the foreground. Each pause also reports the accumulated total as a "sys_event_duration"
 * event and calls YwStatisticsEventManager.appExit.
 */
package com.velsavex.statistics.model;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.velsavex.statistics.YwStatisticsEventManager;
import com.velsavex.statistics.utils.LogUtils;

public class AppLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    private final String TAG = "AppLifecycleCallbacks";
    /**
     * Neither this constant nor mBackgroundRunnable is used: nothing posts the runnable.
     */
    private static final long MAX_BACKGROUND_TIME = 5 * 60 * 1000; // 定义最大后台時間，例如5分钟
    /**
     * Its constructor restores or resets the persisted session before startTracking runs.
     */
    UsageTracker usageTracker = null;
    private boolean mIsInBackground;
    private Handler mHandler;
    private Runnable mBackgroundRunnable;
    private Handler timerTaskHandler = null;
    /**
     * Timer period in milliseconds. UsageTracker.updateTotalTime adds a fixed 2 per call, so the
     * total counts seconds only while these two stay in step.
     */
    private long iDelay = 2000;
    private Runnable timerTaskRunnable = null;


    public AppLifecycleCallbacks(Context context  ) {
        usageTracker = new UsageTracker( context);
        usageTracker.startTracking();
        LogUtils.d(TAG, "AppLifecycleCallbacks init ");

        //设置计时器
        mHandler = new Handler(Looper.getMainLooper());
        mBackgroundRunnable = new Runnable() {
            @Override
            public void run() {
                mIsInBackground = true;
                LogUtils.d( TAG, "App entered background");
            }
        };
        mIsInBackground = false;


        //设置定时器   每隔2秒 记录一次启动时长
        timerTaskHandler = new Handler(Looper.getMainLooper());
        // Each tick stamps the end time when the app is in the foreground and otherwise clears the
        // start time. It then adds 2 to the total if in the foreground. The task reposts itself
        // through mHandler; both handlers use the main looper, so ticks run on the main thread,
        // and nothing in this class removes them.
        timerTaskRunnable = new Runnable() {
            @Override
            public void run() {
                //更新结束时间并累加总时长
                usageTracker.stopTracking();
                usageTracker.updateTotalTime();
                mHandler.postDelayed(this, iDelay); // Reschedule the task
            }
        };
        timerTaskHandler.post(timerTaskRunnable);

    }


    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        LogUtils.d(TAG, "onActivityResumed");
        usageTracker.onActivityResumed(activity);
    }

    /**
     * The reported value is the cumulative total since the session began, not the time since the
     * last pause. For example, fifteen foreground ticks give 30.
     */
    @Override
    public void onActivityPaused(Activity activity) {
        LogUtils.d(TAG, "onActivityPaused");
        usageTracker.onActivityPaused(activity);
        //记录会话时长
        YwStatisticsEventManager.eventWithNameAndValue("sys_event_duration", usageTracker.getTotalTime());
        YwStatisticsEventManager.appExit();
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }


}
