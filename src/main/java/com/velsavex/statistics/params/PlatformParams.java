/*
 * Resolves the Google Play advertising id once, in GetParamsForPlatform, and keeps it on the
 * instance; apply then adds it under "gaid" only when it is non-empty. GetGooglePlayAdId prefers
 * the id cached in YwStatisticsUtils. Otherwise it asks Play services and writes a found id back
 * to that cache, so later lookups skip the reflective call.
 */
package com.velsavex.statistics.params;

import android.content.Context;

import com.velsavex.statistics.params.base.AParamProvider;
import com.velsavex.statistics.utils.LogUtils;
import com.velsavex.statistics.utils.YwStatisticsUtils;

import java.util.Map;

/**
 * The advertising ids found at startup.
 */
public class PlatformParams extends AParamProvider {
    private static final String TAG = "PlatformParams";
    private String gaid;

    public static PlatformParams GetParamsForPlatform(Context context) {
        PlatformParams params = new PlatformParams();
        params.gaid = GetGooglePlayAdId(context);
        return params;
    }

    /**
     * The cached gaid, else the one that Google Play services' AdvertisingIdClient gives, found
     * by reflection and cached; null when neither has one.
     */
    public static String GetGooglePlayAdId(Context context) {
        String gaid = YwStatisticsUtils.getGaid();
        if (!YwStatisticsUtils.isNullOrEmpty(gaid)) {
            return gaid;
        }
        try {
            // Reflection means any failure, such as the class being absent or getAdvertisingIdInfo
            // throwing, lands in the catch and yields null.
            Class<?> client = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
            Object info = client.getMethod("getAdvertisingIdInfo", Context.class).invoke(null, context);
            gaid = (String) info.getClass().getMethod("getId").invoke(info);
        } catch (Exception e) {
            LogUtils.d(TAG, "no Google Play advertising id: " + e);
            return null;
        }
        // An empty or null id is returned but not cached.
        if (!YwStatisticsUtils.isNullOrEmpty(gaid)) {
            YwStatisticsUtils.setGaid(gaid);
        }
        return gaid;
    }

    @Override
    public Map<String, Object> apply(Map<String, Object> data) {
        if (!YwStatisticsUtils.isNullOrEmpty(gaid)) {
            data.put("gaid", gaid);
        }
        return data;
    }
}
