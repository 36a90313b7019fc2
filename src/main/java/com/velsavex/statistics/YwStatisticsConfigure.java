/*
 * Entry point that initializes the statistics components once per process. It checks the context,
 * appId and channelId, then initializes YwStatisticsUtils, YwStatisticsEventManager and
 * YwAnalyticsManager in that order. The isInit flag makes any later call log a warning and return.
 */
package com.velsavex.statistics;

import android.content.Context;

import com.velsavex.statistics.utils.LogUtils;
import com.velsavex.statistics.utils.YwStatisticsUtils;

import org.json.JSONObject;

public class YwStatisticsConfigure {
    private static boolean isInit = false;
    private static JSONObject localConfig = null;
    private static String TAG = "YzStatisticsConfigure";

    /**
     * Sets isInit but calls only the context-only YwStatisticsUtils.init, with no event manager
     * setup. It runs YwAnalyticsManager.init on every call, even when already initialized.
     */
    private static void init(Context context) {
        if (isInit == false) {
            isInit = true;
            YwStatisticsUtils.init(context);
        }
        YwAnalyticsManager.init();
    }

    public static void init(Context context, String appId, String channelId) {
        if (isInit) {
            LogUtils.w(TAG, " has inited !!!");
            return;
        }
        if (context == null) {
            LogUtils.e(TAG, "context is null !!!");
            return;
        }
        if (YwStatisticsUtils.isNullOrEmpty(appId)) {
            LogUtils.e(TAG, "appId is null !!!");
            return;
        }
        if (YwStatisticsUtils.isNullOrEmpty(channelId)) {
            LogUtils.e(TAG, "channel is null !!!");
            return;
        }
        // Set only after every check passes, so a call rejected for a null or empty argument can
        // be retried.
        isInit = true;
        YwStatisticsUtils.init(context, appId, channelId);
        YwStatisticsEventManager.init(context);
        YwAnalyticsManager.init();
    }

    /**
     * isChina is assigned before delegating, so it is overwritten even when the delegated call
     * returns early as already initialized.
     */
    public static void init(Context context, String appId, String channelId, boolean isOS ) {
        YwStatisticsUtils.isChina=isOS;
        init(context,appId,channelId);
    }


}
