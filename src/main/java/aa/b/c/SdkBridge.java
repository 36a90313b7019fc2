/*
 * Static facade that forwards calls from the game side to JNIHelper: ads, purchases, analytics
 * events, lifecycle hooks, local config, device UI helpers and real-name authentication. Most
 * methods pass their arguments through unchanged. A few adapt them first: double overloads
 * truncate to int, text level states become LevelStatus values, and a JSON string is flattened
 * into a map. The only shared state is the public static real-name listener, which is assigned
 * from outside and read by postRealNameAuth.
 */
package aa.b.c;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.velsavex.common.LogUtil;
import com.velsavex.jni.JNIHelper;
import com.velsavex.sdk.IAdListeners;
import com.velsavex.sdk.ILoginListeners;
import com.velsavex.sdk.IPayListeners;
import com.velsavex.sdk.IShareListeners;
import com.velsavex.sdk.RealNameAuthListenersInfterface;
import com.velsavex.statistics.config.LevelStatus;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class SdkBridge {

    /**
     * Logs and returns the fully qualified name, here "aa.b.c.SdkBridge", under the tag
     * "showBanner".
     */
    public static String getClassName() {
        Log.d("showBanner", "showBanner: " + SdkBridge.class.getCanonicalName());
        return SdkBridge.class.getCanonicalName();
    }

    public static void sendOri(String orientation) {
        JNIHelper.sendOri(orientation);
    }

    public static void init(final Context context,
                            final IAdListeners adListeners,
                            final IPayListeners payListeners,
                            final ILoginListeners loginListeners,
                            final IShareListeners shareListeners) {
        JNIHelper.init(context, adListeners, payListeners, loginListeners, shareListeners);
    }

    public static void showBanner(String spaceloc) {
        JNIHelper.showBanner(spaceloc);
    }

    public static void hideBanner(String spaceloc) {
        JNIHelper.hideBanner(spaceloc);
    }

    public static void hideBanner(double spaceloc) {
        JNIHelper.hideBanner("");
    }

    public static void showSplash() {
        JNIHelper.showSplash();
    }

    public static void hideSplash() {
        JNIHelper.hideSplash();
    }

    public static void showInterstitial() {
        // Logs under the ad name from the SDK config before the interstitial is requested.
        LogUtil.debug(JNIHelper.getSdkConfig().adName, "Native: ShowInterstitial >>>> 222222 调用插屏广告");
        JNIHelper.showInterstitial();
    }

    public static void showVideo() {
        JNIHelper.showVideo();
    }

    public static void showVideo(String spaceloc) {
        JNIHelper.showVideo();
    }

    public static void showToast(final String msg) {
        JNIHelper.showToast(msg);
    }

    /**
     * Maps "start" to START, "complete" to SUCCESS and "fail" to FAIL. Any other state matches no
     * case and sends nothing, while a null state throws NullPointerException because Java's string
     * switch calls hashCode.
     */
    public static void eventLevel(int level, String levelstate) {

        switch (levelstate) {
            case "start":
                JNIHelper.eventLevel(level, LevelStatus.START);
                break;
            case "complete": {
                JNIHelper.eventLevel(level, LevelStatus.SUCCESS);
                break;
            }

            case "fail": {
                JNIHelper.eventLevel(level, LevelStatus.FAIL);
                break;
            }
        }
    }

    /**
     * Same state mapping as the two-argument version, with pointList forwarded unchanged.
     * Unmatched states send nothing.
     */
    public static void eventLevel(int level, String levelstate, String pointList) {

        switch (levelstate) {
            case "start":
                JNIHelper.eventLevel(level, LevelStatus.START, pointList);
                break;
            case "complete": {
                JNIHelper.eventLevel(level, LevelStatus.SUCCESS, pointList);
                break;
            }

            case "fail": {
                JNIHelper.eventLevel(level, LevelStatus.FAIL, pointList);
                break;
            }
        }
    }

    /**
     * The (int) casts truncate toward zero, so 3.9 becomes level 3 and -1.5 becomes -1. NaN
     * becomes 0, and values beyond the int range clamp to Integer.MAX_VALUE or MIN_VALUE.
     */
    public static void eventLevel(double level, String levelstate) {

        switch (levelstate) {
            case "start":
                JNIHelper.eventLevel((int) level, LevelStatus.START);
                break;
            case "complete": {
                JNIHelper.eventLevel((int) level, LevelStatus.SUCCESS);
                break;
            }

            case "fail": {
                JNIHelper.eventLevel((int) level, LevelStatus.FAIL);
                break;
            }
        }
    }

    public static void eventWithName(String name) {
        JNIHelper.eventWithName(name);
    }

    public static void eventWithNameAndIntValue(String name, int value) {
        JNIHelper.eventWithNameAndValue(name, value);
    }

    /**
     * Truncates like the level overload, so a value of 7.8 is reported as 7.
     */
    public static void eventWithNameAndIntValue(String name, double value) {
        JNIHelper.eventWithNameAndValue(name, (int) value);
    }

    public static void eventWithNameAndStringValue(String name, String value) {
        JNIHelper.eventWithNameAndValue(name, value);
    }

    /**
     * Copies only the top-level keys. Nested objects and arrays stay as org.json objects, and a
     * JSON null stays JSONObject.NULL. For example, {"a":1,"b":"x"} gives a map with a→1 and
     * b→"x".
     */
    public static void eventWithNameAndJsonValue(String name, String value) {
        try {
            JSONObject object = new JSONObject(value);
            Map<String, Object> params = new HashMap<String, Object>();
            for (Iterator<String> it = object.keys(); it.hasNext(); ) {
                String key = it.next();
                params.put(key, object.get(key));
            }

            // Reached only after the whole map is built, so a parse error means no event is sent
            // at all.
            JNIHelper.eventWithNameAndValue(name, params);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void purchaseIntentReq(String productData) {
        JNIHelper.purchaseIntentReq(productData);
    }

    public static void queryAllProductDetail() {
        JNIHelper.queryAllProductDetail();
    }

    public static void showNativeIcon(final String param) {
        JNIHelper.showNativeIcon(param);
    }

    public static void hideNativeIcon() {
        JNIHelper.hideNativeIcon();
    }

    public static void reportLevel(int level, String state, String param) {
        JNIHelper.reportLevel(level, state, param);
    }

    public static void reportLevel(String state, int level) {
        JNIHelper.reportLevel(state, level);
    }

    public static void doApplication(Context context) {
        JNIHelper.doApplication(context);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        JNIHelper.onActivityResult(requestCode, resultCode, data);
    }

    public static void doStart() {
        JNIHelper.doStart();
    }

    public static void gameExit() {
        JNIHelper.gameExit();
    }

    public static void doResume() {
        JNIHelper.doResume();
    }

    public static void doPause() {
        JNIHelper.doPause();
    }

    public static void doStop() {
        JNIHelper.doStop();
    }

    public static void doRestart() {
        JNIHelper.doRestart();
    }

    public static void doNewIntent(Intent intent) {
        JNIHelper.doNewIntent(intent);
    }

    public static void doDestroy() {
        JNIHelper.doDestroy();
    }

    /**
     * Logging setup is left to the caller's flag only when the local config lacks the key.
     * Otherwise isLog is ignored and LogUtil.initLog is not called.
     */
    public static void isLog(Boolean isLog) {
        // 本地配置中没有 yz_debug_log 时，才按参数初始化日志
        boolean isOpenLog = !JNIHelper.isLocalConfigKey("yz_debug_log");
        if (isOpenLog) {
            LogUtil.initLog(isLog);
        }
    }

    public static void setNetworkMethod() {
        JNIHelper.setNetworkMethod();
    }

    public static void setOrientation(String aOrientation) {
        JNIHelper.setOrientation(aOrientation);
    }

    public static void setLocalConfig(String aConfigJson) {
        JNIHelper.setLocalConfig(aConfigJson);
    }

    public static String getLocalConfig() {
        return JNIHelper.getLocalConfig();
    }

    /**
     * Forwards to gotoMarketDetails, which has a different name from this method.
     */
    public static void jumpToHp() {
        JNIHelper.gotoMarketDetails();
    }

    public static void showFullScreenVideo() {
        JNIHelper.showFullScreenVideo();
    }

    public static void showNativeMoreGame() {
        JNIHelper.showNativeMoreGame();
    }

    public static void showMutualGame() {
        JNIHelper.showMutualGame();
    }

    public static void showGameBoxBtn(String param) {
        JNIHelper.showGameBoxBtn(param);
    }

    public static void hideGameBoxBtn() {
        JNIHelper.hideGameBoxBtn();
    }

    public static void showRemoveAdWiget(String aType) {
        JNIHelper.showRemoveAdWiget(aType);
    }

    public static void hideRemoveAdWiget() {
        JNIHelper.hideRemoveAdWiget();
    }

    /**
     * Separate float, double and int overloads let callers with any of these numeric types resolve
     * a match. Each one forwards its coordinates without converting them.
     */
    public static void showFloatIcon(float aX, float aY) {
        JNIHelper.showFloatIcon(aX, aY);
    }

    public static void showFloatIcon(double aX, double aY) {
        JNIHelper.showFloatIcon(aX, aY);
    }

    public static void showFloatIcon(final int floatx, final int floaty) {
        JNIHelper.showFloatIcon(floatx, floaty);
    }

    public static void hideFloatIcon() {
        JNIHelper.hideFloatIcon();
    }


    /**
     * The result is logged under the configured ad name before it is returned, so each check
     * writes a debug line.
     */
    public static boolean isNetworkAvailable() {
        boolean result = JNIHelper.isNetworkAvailable();
        LogUtil.debug(JNIHelper.getSdkConfig().adName, "isNetworkAvailable:" + result);
        return result;
    }

    public static void fullScreen(Activity aActivity) {
        JNIHelper.fullScreen(aActivity);
    }

    public static void hideNavbar(Activity aActivity) {
        JNIHelper.hideNavbar(aActivity);
    }

    public static void vibrateShort() {
        JNIHelper.vibrateShort();
    }

    public static void vibrateLong() {
        JNIHelper.vibrateLong();
    }

    public static void umaTrackEvent(String name, String key, String value) {
        JNIHelper.umaTrackEvent(name, key, value);
    }

    public static void showPrivacyAgreement() {
        JNIHelper.showPrivacyAgreement();
    }

    /**
     * Null until assigned from outside this class. postRealNameAuth reads it at call time, so a
     * later reassignment changes where submissions go.
     */
    public static RealNameAuthListenersInfterface realNameAuthListenersInfterface;

    /**
     * The callback function name is passed through as a string and is not checked here.
     */
    public static void showRealNameAuthPanel(final String callbackVoidFunctionName) {
        JNIHelper.showRealNameAuthPanel(callbackVoidFunctionName);
    }

    public static void realNameAuthResult(final String param) {
        JNIHelper.realNameAuthResult(param);
    }

    /**
     * 实名信息提交，转给已设置的实名认证监听
     */
    public static void postRealNameAuth(String aIdentityNo, String aName) {
        // When no listener has been set, the identity number and name are dropped without any
        // error.
        if (realNameAuthListenersInfterface != null) {
            realNameAuthListenersInfterface.doPost(aIdentityNo, aName);
        }
    }

}
