package com.velsavex.statistics;

import org.json.JSONObject;

/**
 * Answer of YwAnalyticsManager.getSDKConfig: the app's server config, or why there is none.
 */
public interface Callback {
    void onSuccess(JSONObject config);

    void onFail(String msg);
}
