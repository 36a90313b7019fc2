/*
 * Each test starts GameActivity through start, which waits for the statistics connect, then calls
 * SdkBridge's static methods and checks what they change. The checks look at fields of the
 * SDKPlatform and SDKAdPlatform singletons, lines in ShadowLog, events printed by the shared stub
 * server, started intents, window flags and device services. The server lives for the whole class,
 * so events from earlier tests stay in its lines. For that reason the assertions look for distinct
 * values rather than counts.
 */
package com.velsavex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.view.WindowManager;

import com.lt.sdk.base.listener.IAdListener;
import com.lt.sdk.base.listener.ISDKListener;
import com.lt.sdk.base.model.AdParams;
import com.lt.sdk.base.model.AdType;
import com.lt.sdk.base.pub.SDKAdPlatform;
import com.lt.sdk.base.pub.SDKPlatform;
import com.velsavex.common.LogUtil;
import com.velsavex.example.GameActivity;
import com.velsavex.jni.JNIHelper;
import com.velsavex.statistics.YwAnalyticsManager;
import com.velsavex.statistics.utils.YwStatisticsUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import aa.b.c.SdkBridge;

/** The game's calls through SdkBridge, from GameActivity, with the statistics logged in once. */
@RunWith(RobolectricTestRunner.class)
public class SdkBridgeTest {
    private static AnalyticsServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new AnalyticsServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * setup drives the activity through create, start and resume; the wait then lets the login
     * finish before a test sends anything.
     */
    private static ActivityController<GameActivity> start() {
        ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class).setup();
        AnalyticsServer.idleUntil(YwAnalyticsManager.connectSent::get);
        return game;
    }

    /**
     * Requires an exact message match against an entry ShadowLog kept for the tag.
     */
    static void assertLogged(String tag, String msg) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.equals(msg)) return;
        }
        fail("not logged under " + tag + ": " + msg);
    }

    @Test
    public void initStartsTheAdapterAndTheStatisticsLogin() {
        // Cleared first, so a non-null listener afterwards shows that this start set it.
        SDKPlatform.getInstance().sdkListener = null;
        ActivityController<GameActivity> game = start();
        assertNotNull(SDKPlatform.getInstance().sdkListener);
        assertFalse(SDKAdPlatform.getInstance().adListeners.isEmpty());
        // The spacing after each colon must match the login body as the stub prints it.
        server.await("/as/login/v3", "\"app_id\": \"yw1001\"", "\"channel\": \"ld\"");
        assertEquals(1, YwAnalyticsManager.getStatisticsParams(YwStatisticsUtils.context).get("uid"));
        // Pausing the activity forwards the lifecycle name to SDKPlatform.
        game.pause();
        assertEquals("onPause", SDKPlatform.getInstance().lifecycle);
    }

    @Test
    public void adCallsReachTheAdapterAndVideoPostsItsAdEvent() {
        start();
        SdkBridge.showBanner("bottom");
        SdkBridge.showInterstitial();
        // Banner, interstitial and purchase calls are checked only through their log lines; the
        // purchase call logs that the LT channel does not offer it.
        SdkBridge.purchaseIntentReq("gem_pack");
        assertLogged("LdAd", ">>>showBanner jsonData=bottom");
        assertLogged("LdAd", "===============showInterstitial===============");
        assertLogged("LdAd", "purchaseIntentReq gem_pack: not offered by the LT channel");
        SdkBridge.showVideo("reward");
        // The reward video call also posts an ad event of type 5.
        server.awaitEvent("\"event_type\":5", "\"ad_type\":\"reward_video\"", "\"ad_status\":\"ad_id_request\"");
    }

    @Test
    public void paymentConsumesOnlyPaidOrdersAndAdClosesAreHandled() {
        start();
        List<String> consumed = SDKPlatform.getInstance().consumedOrders;
        // The singleton keeps orders from earlier tests, so the list is cleared first.
        consumed.clear();
        ISDKListener platform = SDKPlatform.getInstance().sdkListener;
        platform.onPayResult(0, "{\"orderId\":\"o1\",\"productId\":\"testProductId\",\"payResult\":0}");
        platform.onPayResult(0, "{\"orderId\":\"o2\",\"productId\":\"testProductId\",\"payResult\":1}");
        // Only the order whose payResult is 0 is consumed.
        assertEquals(Collections.singletonList("o1"), consumed);
        // Malformed pay JSON surfaces as a RuntimeException rather than being ignored.
        assertThrows(RuntimeException.class, () -> platform.onPayResult(0, "not json"));

        List<IAdListener> adListeners = SDKAdPlatform.getInstance().adListeners;
        IAdListener ads = adListeners.get(adListeners.size() - 1);
        // Code 1004 with a video ad logs its boolean flag, and 1002 with an interstitial logs the
        // close; the checks below match those Chinese log lines.
        ads.onResult(1004, new AdParams(AdType.Video, true));
        ads.onResult(1004, new AdParams(AdType.Video, false));
        ads.onResult(1002, new AdParams(AdType.Inters, false));
        assertLogged("LdAd", "视频广告回调 true");
        assertLogged("LdAd", "视频广告回调 false");
        assertLogged("LdAd", "插屏关闭回调");
    }

    @Test
    public void gameExitReachesTheGame() {
        start();
        SdkBridge.gameExit();
        // gameExit reaches the game as a game_exit_show event that GameActivity logs.
        assertLogged("GameActivity", "sendEvent game_exit_show=1");
    }

    @Test
    public void customEventsReachTheServer() {
        start();
        SdkBridge.eventWithName("open_shop");
        SdkBridge.eventWithNameAndIntValue("coins", 5);
        // The double 2.7 is truncated, so its event value is "2".
        SdkBridge.eventWithNameAndIntValue("gems", 2.7);
        SdkBridge.eventWithNameAndStringValue("skin", "red");
        // Malformed JSON drops the event; this is checked below, after the later events have
        // arrived.
        SdkBridge.eventWithNameAndJsonValue("broken", "{item");
        SdkBridge.eventWithNameAndJsonValue("buy", "{\"item\":\"sword\"}");
        server.awaitEvent("\"event_key\":\"open_shop\"");
        server.awaitEvent("\"event_key\":\"coins\"", "\"event_value\":\"5\"");
        server.awaitEvent("\"event_key\":\"gems\"", "\"event_value\":\"2\"");
        server.awaitEvent("\"event_key\":\"skin\"", "\"event_value\":\"red\"");
        server.awaitEvent("\"event_key\":\"buy\"", "\"event_value\":{\"item\":\"sword\"}");
        assertNull(server.findEvent("broken"));
    }

    @Test
    public void levelEventsCarryTheDurationSinceTheirStart() throws InterruptedException {
        start();
        SdkBridge.eventLevel(3, "start");
        // Just over a second passes, so the complete event's duration, in whole seconds, is 1.
        Thread.sleep(1100);
        // 3.9 truncates to level 3, and "complete" is sent as status success.
        SdkBridge.eventLevel(3.9, "complete");
        // A fail with no start before it gets duration 0.
        SdkBridge.eventLevel(4, "fail", "boss");
        // "skip" produces no event at all, as the last assertion shows.
        SdkBridge.eventLevel(5, "skip");
        SdkBridge.reportLevel(6, "start", "cave");
        // reportLevel takes the level and the status in either order.
        SdkBridge.reportLevel("fail", 6);
        // umaTrackEvent sends its key and value as a one-entry map.
        SdkBridge.umaTrackEvent("shop", "item", "shield");
        assertFalse(server.awaitEvent("\"level_id\":3", "\"status\":\"start\"").contains("duration"));
        server.awaitEvent("\"level_id\":3", "\"status\":\"success\"", "\"duration\":1");
        server.awaitEvent("\"level_id\":4", "\"status\":\"fail\"", "\"duration\":0", "\"module\":\"boss\"");
        server.awaitEvent("\"level_id\":6", "\"status\":\"start\"", "\"module\":\"cave\"");
        server.awaitEvent("\"level_id\":6", "\"status\":\"fail\"", "\"duration\":0");
        server.awaitEvent("\"event_key\":\"shop\"", "\"event_value\":{\"item\":\"shield\"}");
        assertNull(server.findEvent("\"level_id\":5"));
    }

    @Test
    public void localConfigAndTheLogSwitch() {
        SdkBridge.setLocalConfig("{\"theme\":\"dark\"}");
        // A malformed config is ignored, leaving the earlier one in place.
        SdkBridge.setLocalConfig("{broken");
        assertEquals("{\"theme\":\"dark\"}", SdkBridge.getLocalConfig());
        assertTrue(JNIHelper.isLocalConfigKey("theme"));
        assertEquals("dark", JNIHelper.getLocalConfigStr("theme"));

        // A false yz_debug_log in the local config overrides isLog(true). With an empty config
        // isLog(true) takes effect, and null turns logging off.
        SdkBridge.setLocalConfig("{\"yz_debug_log\":false}");
        SdkBridge.isLog(true);
        assertFalse(LogUtil.isLog);
        SdkBridge.setLocalConfig("{}");
        SdkBridge.isLog(true);
        assertTrue(LogUtil.isLog);
        SdkBridge.isLog(null);
        assertFalse(LogUtil.isLog);
    }

    @Test
    public void marketIntentsAndDeviceHelpers() {
        GameActivity game = start().get();
        ShadowActivity activity = shadowOf(game);
        SdkBridge.jumpToHp();
        // Market and hap links are opened as activity intents and read back in order.
        assertEquals("market://details?id=com.velsavex.hpryxscj.nearme.gamecenter", activity.getNextStartedActivity().getDataString());
        SdkBridge.showMutualGame();
        assertEquals("hap://game/com.velsavex.hcxssfr.kyx.nearme.gamecenter", activity.getNextStartedActivity().getDataString());

        SdkBridge.showToast("hello");
        // The toast is shown through the main looper, so the looper is idled before reading it.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("hello", ShadowToast.getTextOfLatestToast());

        Vibrator vibrator = game.getSystemService(Vibrator.class);
        SdkBridge.vibrateShort();
        long shortVibration = shadowOf(vibrator).getMilliseconds();
        SdkBridge.vibrateLong();
        // The long vibration lasts longer than the short one.
        assertTrue(shadowOf(vibrator).getMilliseconds() > shortVibration);

        SdkBridge.fullScreen(game);
        assertTrue((game.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        SdkBridge.hideNavbar(game);
        assertTrue((game.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0);
        SdkBridge.sendOri("landscape");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, game.getRequestedOrientation());
        SdkBridge.setOrientation("portrait");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, game.getRequestedOrientation());

        ConnectivityManager connectivity = game.getSystemService(ConnectivityManager.class);
        // setNetworkMethod copies the active network's type name into YwAnalyticsManager.network,
        // or "" when there is no active network.
        SdkBridge.setNetworkMethod();
        assertTrue(SdkBridge.isNetworkAvailable());
        assertEquals(connectivity.getActiveNetworkInfo().getTypeName(), YwAnalyticsManager.network);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        SdkBridge.setNetworkMethod();
        assertFalse(SdkBridge.isNetworkAvailable());
        assertEquals("", YwAnalyticsManager.network);
    }

    @Test
    public void realNameSubmissionReachesOnlyASetListener() {
        List<String> received = new ArrayList<>();
        SdkBridge.realNameAuthListenersInfterface = null;
        // With no listener the submission is dropped without an error; once a listener is set, it
        // gets the id number and then the name.
        SdkBridge.postRealNameAuth("dropped", "nobody");
        SdkBridge.realNameAuthListenersInfterface = (identityNo, name) -> received.addAll(Arrays.asList(identityNo, name));
        SdkBridge.postRealNameAuth("110101", "张三");
        assertEquals(Arrays.asList("110101", "张三"), received);
    }
}
