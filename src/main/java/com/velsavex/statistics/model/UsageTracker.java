/*
 * Tracks foreground usage time and the session id, persisting start time, end time and total to
 * SharedPreferences so a session can continue across process restarts. The constructor compares
 * the saved end time with now to decide whether to resume the saved session or start a new one.
 * After that, the caller drives it with resume and pause calls plus periodic stopTracking and
 * updateTotalTime, which AppLifecycleCallbacks issues every two seconds.
 */
package com.velsavex.statistics.model;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.velsavex.statistics.config.YwStatisticsConsts;
import com.velsavex.statistics.utils.LogUtils;
import com.velsavex.statistics.utils.YwStatisticsUtils;

public class UsageTracker {

    private static final String TAG = "UsageTracker";
    /**
     * Counts seconds only when updateTotalTime is called every two seconds.
     */
    private int mTotalTime;
    private boolean mIsForeground;

    private long mStartTime;
    private long mEndTime;
    /**
     * Set to the restored total in the constructor; nothing else in this class changes it.
     */
    public long lastTime = 0;//记录上次的mTotalTime

    private Context mContext;
    private SharedPreferences mPrefs;
    private static final String PREF_NAME = "yw_usage_tracker_prefs";
    private static final String PREF_START_TIME = "yw_start_time";
    private static final String PREF_END_TIME = "yw_end_time";
    private static final String PREF_TOTAL_TIME = "yw_total_time";

    public UsageTracker(Context context) {
        try {
            mContext = context.getApplicationContext();
            mPrefs = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
            mStartTime = mPrefs.getLong(PREF_START_TIME, 0);
            mEndTime = mPrefs.getLong(PREF_END_TIME, 0);
            mTotalTime = mPrefs.getInt(PREF_TOTAL_TIME, 0);
            lastTime = mTotalTime;//初始化一下

            //判断是继续会话还是新会话

            if (checkTimeIsValida(mEndTime, getCurrentTimeMillis())) {
                //重新设置会话Id
                YwStatisticsUtils.sessionId = YwStatisticsUtils.getUUID();
                LogUtils.d(TAG, "启动新的会话:" + YwStatisticsUtils.sessionId);
                mPrefs.edit().putString("yzReporAppSessionIdKey", YwStatisticsUtils.sessionId).apply();

                // These resets are in memory only. The stored total stays until setTotalTime next
                // writes it, and lastTime keeps the old total.
                mStartTime = getCurrentTimeMillis();
                mEndTime = getCurrentTimeMillis();
                mTotalTime = 0;

            } else {
                //继续上次会话
                YwStatisticsUtils.sessionId = mPrefs.getString("yzReporAppSessionIdKey", null);
                LogUtils.d(TAG, "继续上一次的会话:" + YwStatisticsUtils.sessionId + ",  上次使用时长:" + mTotalTime);
            }

        } catch (Exception e) {
            // A failure leaves the remaining fields at their defaults and sessionId unchanged.
            e.printStackTrace();
        }
    }

    /**
     * The constructor passes the last end time and the current time. Returns true when their
     * difference exceeds USE_AGE_VALIDA_TIME, which is compared directly with milliseconds.
     */
    public boolean checkTimeIsValida(long startTime, long endTime) {
        // 间隔超过有效时长则视为新会话
        long interval = endTime - startTime;
        LogUtils.d(TAG, "checkTimeIsValida is valid " + interval / 1000);
        return interval > YwStatisticsConsts.USE_AGE_VALIDA_TIME;
    }


    public long getCurrentTimeMillis() {
        return System.currentTimeMillis();
    }


    /**
     * Stamps a start only when none is set. A restored session keeps its saved start until
     * stopTracking clears it in the background.
     */
    public void startTracking() {
        if (mStartTime == 0) {
            setStartTime(System.currentTimeMillis());
            LogUtils.d(TAG, "Tracking started");
        }
    }

    /**
     * In the foreground it stamps and persists the end time. In the background it only clears the
     * start in memory, so the next startTracking records a fresh start.
     */
    public void stopTracking() {
        if (mIsForeground) {
            setEndTime(System.currentTimeMillis());
        } else {
            mStartTime = 0;
        }
    }

    public void onActivityResumed(Activity activity) {
        if (!mIsForeground) {
            startTracking();
            mIsForeground = true;
            LogUtils.d(TAG, "App entered foreground");
        }
    }

    public void onActivityPaused(Activity activity) {
        if (mIsForeground) {
            // Runs before the flag is cleared so that the pause moment is stamped as the end time.
            stopTracking();
            mIsForeground = false;
            LogUtils.d(TAG, "App entered background");
        }
    }

    /**
     * Adds 2 per call only while in the foreground. For example, 30 foreground ticks make the
     * total 60.
     */
    public int updateTotalTime() {
        if (mIsForeground) {
            int updateInterval = 2;//现在的更新间隔
            mTotalTime += updateInterval;
            setTotalTime(mTotalTime);
        }
        return mTotalTime;
    }

    public long getStartTime() {
        return mStartTime;
    }

    public void setStartTime(long startTime) {
        mStartTime = startTime;
        mPrefs.edit().putLong(PREF_START_TIME, startTime).apply();
    }

    public long getEndTime() {
        return mEndTime;
    }

    public void setEndTime(long endTime) {
        mEndTime = endTime;
        mPrefs.edit().putLong(PREF_END_TIME, endTime).apply();
    }

    public int getTotalTime() {
        return mTotalTime;
    }

    /**
     * Persists only. updateTotalTime changes the in-memory total before calling this.
     */
    public void setTotalTime(int totalTime) {
        mPrefs.edit().putInt(PREF_TOTAL_TIME, totalTime).apply();
    }
}
