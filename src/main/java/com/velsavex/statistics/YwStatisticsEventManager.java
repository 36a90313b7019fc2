/*
 * Keeps two in-memory queues, one for custom and level events and one for ad events. Whenever an
 * event is added, whenever a queue's 5-second main-thread timer fires, and on appExit, it posts a
 * snapshot of that queue. Nothing is posted until YwAnalyticsManager.connectSent is true, and the
 * processing set allows only one post per queue at a time. A post answered with code 0 removes the
 * posted events and immediately tries again; a failed post leaves the queue as it was for the next
 * trigger. Level events use levelStartTimes to compute their duration.
 */
package com.velsavex.statistics;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.velsavex.statistics.config.AdStatus;
import com.velsavex.statistics.config.AdType;
import com.velsavex.statistics.config.LevelStatus;
import com.velsavex.statistics.config.SDKConfig;
import com.velsavex.statistics.model.CustomEventInfo;
import com.velsavex.statistics.store.SharedPrefsStore;
import com.velsavex.statistics.utils.HttpConnection;
import com.velsavex.statistics.utils.LogUtils;
import com.velsavex.statistics.utils.YwStatisticsUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Queues the custom, level and ad events and posts them once the login has succeeded; an event
 * leaves its queue only when the server has taken it.
 */
public class YwStatisticsEventManager {
    private static final String TAG = "YwStatisticsEventManager";
    // CustomEventInfo 的 ae/v2/event，与 ae/rdid 同一主机
    private static final String EVENT_URL = "https://report.analytics-one.example/ae/v2/event";
    /**
     * Milliseconds between timer sends, i.e. 5 seconds.
     */
    private static final long SEND_INTERVAL = 5000;
    private static final String CUSTOM_EVENT = "customEvent";
    private static final String AD_EVENT = "adEvent";

    private static SDKConfig sdkConfig;
    private static final List<CustomEventInfo> customEvents = new ArrayList<CustomEventInfo>();
    private static final List<CustomEventInfo> adEvents = new ArrayList<CustomEventInfo>();
    /**
     * Start time in ms per level number: START sets it, SUCCESS or FAIL removes it, and a second
     * START overwrites the first.
     */
    private static final Map<Integer, Long> levelStartTimes = new HashMap<Integer, Long>();
    /**
     * Names of queues with a post in flight; it stops two posts of the same queue from running at
     * once.
     */
    private static final Set<String> processing = new HashSet<String>();
    /**
     * Runs the timer tasks on the main looper; the network post itself goes through
     * YwStatisticsUtils.runAsync.
     */
    private static final Handler timerHandler = new Handler(Looper.getMainLooper());

    /**
     * Built once, so removeCallbacks in the init methods cancels the same Runnable that was posted
     * earlier.
     */
    private static final Runnable customEventTask = sendTask(CUSTOM_EVENT, customEvents);
    private static final Runnable adEventTask = sendTask(AD_EVENT, adEvents);

    /** Sends the queue now and again every SEND_INTERVAL. */
    private static Runnable sendTask(final String name, final List<CustomEventInfo> queue) {
        return new Runnable() {
            @Override
            public void run() {
                sendEvents(name, queue);
                // Rescheduled on every run, even when sendEvents returned early, so the timer
                // keeps going until removeCallbacks stops it.
                timerHandler.postDelayed(this, SEND_INTERVAL);
            }
        };
    }

    public static void init(Context context) {
        YwAppUseDurationManager.getIntance().init(new SharedPrefsStore(context));
        YwAppUseDurationManager.getIntance().saveActiveTs(System.currentTimeMillis());
        YwCrashExceptionManager.getIntance().init(context);
    }

    public static void setSdkConfig(SDKConfig config) {
        sdkConfig = config;
    }

    public static void eventWithName(String name) {
        queue(CUSTOM_EVENT, customEvents, new CustomEventInfo(name));
    }

    public static void eventWithNameAndValue(String name, int value) {
        queue(CUSTOM_EVENT, customEvents, new CustomEventInfo(name, value));
    }

    public static void eventWithNameAndValue(String name, String value) {
        queue(CUSTOM_EVENT, customEvents, new CustomEventInfo(name, value));
    }

    public static void eventWithNameAndValue(String name, Map value) {
        queue(CUSTOM_EVENT, customEvents, new CustomEventInfo(name, value));
    }

    public static void eventLevel(int level, LevelStatus status) {
        eventLevel(level, status, null);
    }

    /** SUCCESS and FAIL carry the seconds since that level's START (0 without one). */
    public static void eventLevel(int level, LevelStatus status, String module) {
        long duration = 0;
        // One lock covers both the read and the removal, so a START cannot slip in between them
        // for the same level.
        synchronized (levelStartTimes) {
            if (status == LevelStatus.START) {
                levelStartTimes.put(level, System.currentTimeMillis());
            } else {
                Long start = levelStartTimes.remove(level);
                if (start != null) {
                    // Whole seconds, rounded down: a START at 10 000 ms and a SUCCESS at 72 500 ms
                    // give 62.
                    duration = (System.currentTimeMillis() - start) / 1000;
                }
            }
        }
        queue(CUSTOM_EVENT, customEvents, new CustomEventInfo(level, status, duration, module));
    }

    public static void eventAd(AdType adType, AdStatus adStatus) {
        queue(AD_EVENT, adEvents, new CustomEventInfo(adType, adStatus));
    }

    public static void initCustomEventTimeTask() {
        // Removing first keeps at most one copy scheduled even if this is called twice; post then
        // runs it once right away.
        timerHandler.removeCallbacks(customEventTask);
        timerHandler.post(customEventTask);
    }

    public static void initEventAdTimeTask() {
        timerHandler.removeCallbacks(adEventTask);
        timerHandler.post(adEventTask);
    }

    public static void appExit() {
        YwStatisticsUtils.updateAppExitTime(System.currentTimeMillis());
        // Sends both queues at once rather than waiting for the timer; they are still skipped
        // before connectSent or while a post is in flight.
        sendEvents(CUSTOM_EVENT, customEvents);
        sendEvents(AD_EVENT, adEvents);
    }

    public static boolean requestIsProcessing(String name) {
        synchronized (processing) {
            return processing.contains(name);
        }
    }

    private static void queue(String name, List<CustomEventInfo> queue, CustomEventInfo event) {
        synchronized (queue) {
            queue.add(event);
        }
        // Every added event triggers an immediate send attempt.
        sendEvents(name, queue);
    }

    private static void sendEvents(final String name, final List<CustomEventInfo> queue) {
        // Until the connect has been sent, events only accumulate in their queue.
        if (!YwAnalyticsManager.connectSent.get()) {
            return;
        }
        final List<CustomEventInfo> events;
        synchronized (queue) {
            if (queue.isEmpty()) {
                return;
            }
            // A copy taken under the lock, so events added during the post are not part of this
            // request.
            events = new ArrayList<CustomEventInfo>(queue);
        }
        synchronized (processing) {
            // add returns false when this queue already has a post in flight; the events then wait
            // for the follow-up send or the next timer tick.
            if (!processing.add(name)) {
                return;
            }
        }
        YwStatisticsUtils.runAsync(new Runnable() {
            @Override
            public void run() {
                boolean sent = false;
                try {
                    JSONArray data = new JSONArray();
                    for (CustomEventInfo event : events) {
                        data.put(event.toJsonData());
                    }
                    Map<String, Object> params = YwAnalyticsManager.getStaticParams();
                    params.put("events", data);
                    String response = new HttpConnection().init(EVENT_URL, params, null);
                    LogUtils.d(TAG, name + " result >>>" + response);
                    // Counts as sent only when the reply is JSON with code 0; a missing code reads
                    // as -1, and a non-JSON reply throws and is caught below.
                    sent = response != null && new JSONObject(response).optInt("code", -1) == 0;
                } catch (Exception e) {
                    LogUtils.e(TAG, name + " failed: " + e);
                } finally {
                    synchronized (processing) {
                        // Released in finally, so an exception cannot block this queue forever.
                        processing.remove(name);
                    }
                }
                if (sent) {
                    synchronized (queue) {
                        // Drops the posted events from the queue, under the queue's lock.
                        queue.removeAll(events);
                    }
                    // Events queued while this send was in flight.
                    sendEvents(name, queue);
                }
            }
        });
    }
}
