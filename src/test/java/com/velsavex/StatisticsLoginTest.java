/*
 * Runs the statistics module without the game. preInit sends a login of type 0 and loads the
 * server config, and YwStatisticsConfigure.init completes the connect. The test then checks the
 * queued event, the rdid report and the config getters.
 */
package com.velsavex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.velsavex.statistics.Callback;
import com.velsavex.statistics.YwAnalyticsManager;
import com.velsavex.statistics.YwStatisticsConfigure;
import com.velsavex.statistics.YwStatisticsEventManager;
import com.velsavex.statistics.store.SharedPrefsStore;
import com.velsavex.statistics.utils.YwStatisticsUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The statistics module on its own: preInit, then the login outside China with a known gaid. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsLoginTest {
    @Test
    public void preInitAndLoginGiveTheConfigSendQueuedEventsAndReportTheGaid() throws Exception {
        AnalyticsServer server = new AnalyticsServer();
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            // Seeds the stored gaid before init, so the rdid report below carries it.
            new SharedPrefsStore(activity).putString("yzGaidParameterKey", "gaid-42");
            YwStatisticsUtils.init(activity, "yw1001", "gp");
            YwAnalyticsManager.preInit();
            server.await("/as/login/v3", "\"login_type\": 0");
            // The config arrives in the background, so the test waits for ad_interval to reach 30.
            AnalyticsServer.idleUntil(() -> YwAnalyticsManager.getConfigIntValue("ad_interval") == 30);

            // Sent before init, yet it reaches the server once the connect is done.
            YwStatisticsEventManager.eventWithName("before_login");
            YwStatisticsConfigure.init(activity, "yw1001", "gp", false);
            AnalyticsServer.idleUntil(YwAnalyticsManager.connectSent::get);
            server.await("/ae/rdid", "\"device_id\": \"gaid-42\"", "\"device_id_type\": \"gaid\"");
            server.awaitEvent("\"event_key\":\"before_login\"");

            JSONObject[] config = new JSONObject[1];
            // The assertions right after this call rely on onSuccess having run before
            // getSDKConfig returns, using the config already loaded.
            YwAnalyticsManager.getSDKConfig(new Callback() {
                public void onSuccess(JSONObject userConfig) {
                    config[0] = userConfig;
                }

                public void onFail(String msg) {
                }
            });
            assertTrue(config[0].getBoolean("show_banner"));
            assertTrue(YwAnalyticsManager.getConfigBoolValue("show_banner"));
            assertEquals("https://www.float-ads.example/yw1001.html", YwAnalyticsManager.getConfigStrValue("web_ad_url"));
            assertEquals(2, YwAnalyticsManager.getConfigJSONArrayValue("ad_places").length());
            assertEquals(30, YwAnalyticsManager.getConfigObjValue("ad_interval"));
            // Missing keys give -1, "" and false rather than throwing.
            assertEquals(-1, YwAnalyticsManager.getConfigIntValue("missing"));
            assertEquals("", YwAnalyticsManager.getConfigStrValue("missing"));
            assertFalse(YwAnalyticsManager.getConfigBoolValue("missing"));
        } finally {
            server.stop();
        }
    }
}
