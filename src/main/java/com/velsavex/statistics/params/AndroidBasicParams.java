/*
 * Fills a request's parameter map with fixed device facts from Build, the stored Context's package
 * name and the default locale's language, then returns the same map so providers can be chained.
 */
package com.velsavex.statistics.params;

import android.content.Context;
import android.os.Build;

import com.velsavex.statistics.params.base.AParamProvider;

import java.util.Locale;
import java.util.Map;

/**
 * The device and app basics: platform, OS version, model, brand, package name and language.
 */
public class AndroidBasicParams extends AParamProvider {
    private final Context context;

    public AndroidBasicParams(Context context) {
        this.context = context;
    }

    @Override
    public Map<String, Object> apply(Map<String, Object> data) {
        data.put("platform", "android");
        data.put("os_version", Build.VERSION.RELEASE);
        data.put("model", Build.MODEL);
        data.put("brand", Build.BRAND);
        data.put("package_name", context.getPackageName());
        // Read at each call, so a locale change shows up in the next request.
        data.put("language", Locale.getDefault().getLanguage());
        return data;
    }
}
