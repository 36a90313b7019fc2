package com.velsavex.example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.velsavex.statistics.YwAnalyticsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * Plays the game on Robolectric: starts GameActivity, lets the login finish, then pauses, stops and
 * destroys it, printing the log to standard output. Run it as the README says, against
 * stubs/analytics_server.py.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGame {
    @Test
    public void play() throws InterruptedException {
        ShadowLog.stream = System.out;
        YwAnalyticsManager.setDebug(true);
        ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class).setup();
        // Up to 100 rounds of 100 ms, about ten seconds, for the login to set connectSent; the
        // loop ends early once it is set.
        for (int i = 0; i < 100 && !YwAnalyticsManager.connectSent.get(); i++) {
            // Runs what is due on the main looper, such as the event timers; the sleep gives
            // background requests time.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        game.pause().stop().destroy();
        // Lets the session-duration event that the pause queued reach the server.
        Thread.sleep(1000);
    }
}
