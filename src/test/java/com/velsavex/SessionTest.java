/*
 * Covers the session event sent when the game pauses. It also covers how UsageTracker resumes or
 * restarts a session from the end time, total time and session id saved in its preferences.
 */
package com.velsavex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.velsavex.example.GameActivity;
import com.velsavex.statistics.YwAnalyticsManager;
import com.velsavex.statistics.config.YwStatisticsConsts;
import com.velsavex.statistics.model.UsageTracker;
import com.velsavex.statistics.utils.YwStatisticsUtils;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SessionTest {
    @Test
    public void pausingTheGameSendsTheSessionDuration() throws Exception {
        AnalyticsServer server = new AnalyticsServer();
        try {
            ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class).setup();
            AnalyticsServer.idleUntil(YwAnalyticsManager.connectSent::get);
            // Six seconds of looper time pass before pausing; the check below asks for at least 4,
            // which leaves a margin.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
            game.pause();
            // Matched on the current session id, so an older session's event is not picked up.
            String session = server.awaitEvent("\"event_type\":4", "\"session_id\":\"" + YwStatisticsUtils.sessionId + "\"");
            assertTrue(new JSONObject(session).getInt("duration") >= 4);
        } finally {
            server.stop();
        }
    }

    @Test
    public void aRecentSessionContinuesAndAnOldOneStartsAnew() {
        Context app = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = app.getSharedPreferences("yw_usage_tracker_prefs", Context.MODE_PRIVATE);
        long now = System.currentTimeMillis();
        // commit writes synchronously, so the tracker built next reads these values. An end time
        // one minute ago counts as recent, so total time 10 and session id s1 are kept.
        prefs.edit().putLong("yw_end_time", now - 60 * 1000).putInt("yw_total_time", 10).putString("yzReporAppSessionIdKey", "s1").commit();
        assertEquals(10, new UsageTracker(app).getTotalTime());
        assertEquals("s1", YwStatisticsUtils.sessionId);

        // An end time one second older than USE_AGE_VALIDA_TIME is too old, so the total resets to
        // 0 and a new session id replaces s1.
        prefs.edit().putLong("yw_end_time", now - YwStatisticsConsts.USE_AGE_VALIDA_TIME - 1000).commit();
        assertEquals(0, new UsageTracker(app).getTotalTime());
        assertNotEquals("s1", YwStatisticsUtils.sessionId);
    }
}
