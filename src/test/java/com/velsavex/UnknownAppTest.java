/*
 * Checks that an unknown app_id makes getSDKConfig report failure rather than success, with no
 * connect sent and no config keys present. The test starts the local AnalyticsServer, inits the
 * SDK, waits for the callback and stops the server in finally, even when an assertion fails.
 */
package com.velsavex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.velsavex.statistics.Callback;
import com.velsavex.statistics.YwAnalyticsManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import aa.b.c.SdkBridge;

@RunWith(RobolectricTestRunner.class)
public class UnknownAppTest {
    @Test
    public void anUnknownAppIdEndsInOnFail() throws Exception {
        AnalyticsServer server = new AnalyticsServer();
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            SdkBridge.setLocalConfig("{\"app_id\":\"yw9999\",\"channel\":\"ld\"}");
            SdkBridge.init(activity, null, null, null, null);
            // A one-slot array so the anonymous callback can write the result the test thread
            // reads.
            String[] answer = new String[1];
            YwAnalyticsManager.getSDKConfig(new Callback() {
                public void onSuccess(JSONObject config) {
                    answer[0] = "success";
                }

                public void onFail(String msg) {
                    answer[0] = msg;
                }
            });
            // Runs the looper until either callback has filled the slot, since the request result
            // arrives asynchronously.
            AnalyticsServer.idleUntil(() -> answer[0] != null);
            assertEquals("服务器请求失败", answer[0]);
            assertFalse(YwAnalyticsManager.connectSent.get());
            assertFalse(YwAnalyticsManager.checkConfigKey("ad_interval"));
            assertFalse(YwAnalyticsManager.checkConfigIsNull("ad_interval"));
        } finally {
            server.stop();
        }
    }
}
