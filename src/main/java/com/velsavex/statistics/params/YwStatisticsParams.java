/*
 * Builds the map of common fields that goes with each statistics event. It holds the SDK and app
 * versions, a stored uid, a per-install uuid kept in the DataStore, and the app id, channel and
 * country read from YwStatisticsUtils static fields. It also adds a fixed is_aes flag, and
 * callbak_data when one is stored. Both apply methods write the same keys: one fills a new map,
 * and the other adds to the caller's map and returns it.
 */
package com.velsavex.statistics.params;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.velsavex.statistics.YwAnalyticsManager;
import com.velsavex.statistics.params.base.AParamProvider;
import com.velsavex.statistics.store.DataStore;
import com.velsavex.statistics.utils.YwStatisticsUtils;

import java.util.HashMap;
import java.util.Map;

public class YwStatisticsParams extends AParamProvider {
    private final Context context;
    private final DataStore store;

    public YwStatisticsParams(DataStore dataStore, Context context) {
        this.store = dataStore;
        this.context = context;
    }

    /**
     * Returns the installed versionName, or "" when the package lookup fails.
     */
    private String getAppVersion() {
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Reads "YzReferenceId" as an int, with -1 when nothing is stored.
     */
    private int getYzReferenceID() {
        return this.store.getInt("YzReferenceId", -1);
    }

    public Map<String, Object> apply() {
        Map<String, Object> result = new HashMap<String, Object>();
        result.put("sdk_version", getSdkVersion());
        result.put("uid", getYzReferenceID());
        result.put("uuid", getAndroidLocalUUID());
        result.put("app_version", getAppVersion());
        result.put("app_id", YwStatisticsUtils.appId);
        result.put("channel", YwStatisticsUtils.channel);
        result.put("country", YwStatisticsUtils.country);
        result.put("is_aes",true);
        // Only a stored value that is non-empty and not the text "null" is sent; otherwise the key
        // is left out of the map.
        String callbakData = this.store.getString("callbak_data", "");
        if (!YwStatisticsUtils.isNullOrEmpty(callbakData)) {
            result.put("callbak_data", callbakData);
        }
        return result;
    }
    @Override
    public Map<String, Object> apply(Map<String, Object> data) {
        data.put("sdk_version", getSdkVersion());
        data.put("uid", getYzReferenceID());
        data.put("uuid", getAndroidLocalUUID());
        data.put("app_version", getAppVersion());
        data.put("app_id", YwStatisticsUtils.appId);
        data.put("channel", YwStatisticsUtils.channel);
        data.put("country", YwStatisticsUtils.country);
        data.put("is_aes",true);
        String callbakData = this.store.getString("callbak_data", "");
        if (!YwStatisticsUtils.isNullOrEmpty(callbakData)) {
            data.put("callbak_data", callbakData);
        }
        return data;
    }

    /**
     * On first use, or when the stored value is empty or "null", creates a dash-less random UUID
     * and persists it, so later calls return the same 32-character id.
     */
    public String getAndroidLocalUUID() {
        String uuid = this.store.getString("YzAndroidLocalUUID", null);
        if (YwStatisticsUtils.isNullOrEmpty(uuid)) {
            uuid = YwStatisticsUtils.getUUID();
            this.store.putString("YzAndroidLocalUUID", uuid);
        }
        return uuid;
    }

    /**
     * Prefers a non-empty wrapper version from YwAnalyticsManager, and otherwise reports "1.0.0".
     */
    public String getSdkVersion() {
        if (YwAnalyticsManager.wrapperVersion != null && !YwAnalyticsManager.wrapperVersion.isEmpty()) {
            return YwAnalyticsManager.wrapperVersion;
        }
        return "1.0.0";
    }

    public void setYzReferenceID(String referenceId) {
        this.store.putString("YzReferenceId", referenceId);
    }

}
