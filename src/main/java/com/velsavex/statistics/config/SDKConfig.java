/*
 * Holds the app config object taken from the login reply and stores a string copy in the
 * DataStore, so getUserConfig can rebuild it lazily after a restart. initServerConfig replaces
 * both only when app_data is present. The getter prefers the in-memory object and reads the store
 * only while that object is null.
 */
package com.velsavex.statistics.config;

import com.velsavex.statistics.store.DataStore;
import com.velsavex.statistics.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's config from the login answer ("app_data"), kept in the store across restarts.
 */
public class SDKConfig {
    private static final String TAG = "SDKConfig";
    private static final String USER_CONFIG_KEY = "yzUserConfig";
    private final DataStore dataStore;
    private JSONObject userConfig;

    public SDKConfig(DataStore dataStore) {
        this.dataStore = dataStore;
    }

    public void initServerConfig(String response) {
        try {
            JSONObject appData = new JSONObject(response).optJSONObject("app_data");
            if (appData != null) {
                // A reply without app_data, or with malformed JSON, keeps the previous config in
                // memory and in the store.
                userConfig = appData;
                dataStore.putString(USER_CONFIG_KEY, appData.toString());
            }
        } catch (JSONException e) {
            LogUtils.e(TAG, "initServerConfig: " + e.getMessage());
        }
    }

    /** The saved config after a restart; null before any. */
    public JSONObject getUserConfig() {
        if (userConfig == null) {
            String saved = dataStore.getString(USER_CONFIG_KEY, null);
            try {
                // A stored string that does not parse leaves userConfig null, so the next call
                // reads the store again.
                userConfig = saved == null ? null : new JSONObject(saved);
            } catch (JSONException e) {
                LogUtils.e(TAG, "getUserConfig: " + e.getMessage());
            }
        }
        return userConfig;
    }
}
