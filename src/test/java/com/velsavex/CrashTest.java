/*
 * Checks three things about the SDK's uncaught-exception handler: it posts a crash event with the
 * exception text and stack, it then posts a session-duration event, and it passes the exception on
 * to the handler installed before it. The test waits for the statistics login, advances the looper
 * clock, calls the SDK's handler directly and reads both events from the stub server.
 */
package com.velsavex;

import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.velsavex.example.GameActivity;
import com.velsavex.statistics.YwAnalyticsManager;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CrashTest {
    private static class PreviousHandlerReached extends RuntimeException {
    }

    @Test
    public void anUncaughtExceptionSendsTheCrashEvent() throws Exception {
        AnalyticsServer server = new AnalyticsServer();
        try {
            // The handler before the SDK's: it throws, so the SDK's handler never ends the test JVM.
            Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
                throw new PreviousHandlerReached();
            });
            Robolectric.buildActivity(GameActivity.class).setup();
            AnalyticsServer.idleUntil(YwAnalyticsManager.connectSent::get);
            // Advances Robolectric's clock by 3 s, giving the session the duration checked below.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            Thread.UncaughtExceptionHandler sdkHandler = Thread.getDefaultUncaughtExceptionHandler();
            // Passing means the SDK's handler forwarded the exception to the earlier one.
            assertThrows(PreviousHandlerReached.class, () -> sdkHandler.uncaughtException(Thread.currentThread(), new IllegalStateException("boom")));
            String crash = server.awaitEvent("\"event_type\":1", "\"error\":\"java.lang.IllegalStateException: boom\"");
            // The stack text includes this test's frames.
            assertTrue(crash.contains("CrashTest"));
            // The session's few seconds, not the seconds since 1970.
            int duration = new JSONObject(server.awaitEvent("\"event_type\":4")).getInt("duration");
            assertTrue(duration >= 3 && duration < 60);
        } finally {
            server.stop();
        }
    }
}
