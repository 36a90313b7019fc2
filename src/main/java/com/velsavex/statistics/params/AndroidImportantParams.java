/*
 * Copies the device identifiers that YwStatisticsUtils holds at the moment of each apply call into
 * the request map.
 */
package com.velsavex.statistics.params;

import android.content.Context;

import com.velsavex.statistics.params.base.AParamProvider;
import com.velsavex.statistics.utils.YwStatisticsUtils;

import java.util.Map;

/**
 * The device ids that YwStatisticsUtils has cached: android_id, imei and oaid.
 */
public class AndroidImportantParams extends AParamProvider {
    public AndroidImportantParams(Context context) {
    }

    @Override
    public Map<String, Object> apply(Map<String, Object> data) {
        // androidId is read straight from the static field, while imei and oaid go through
        // getters.
        data.put("android_id", YwStatisticsUtils.androidId);
        data.put("imei", YwStatisticsUtils.getImei());
        data.put("oaid", YwStatisticsUtils.getOaid());
        return data;
    }
}
