package aa.b.c;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.velsavex.sdk.RealNameAuthListenersInfterface;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * Static facade over JNIHelper: every call is forwarded, so this class keeps no state beyond the
 * real-name auth listener field.
 */
public class SdkBridge {

    public static String getClassName() {
        Log.d("showBanner", "showBanner: " + SdkBridge.class.getCanonicalName());
        return SdkBridge.class.getCanonicalName();
    }

    public static void sendOri(String orientation) {
        com.velsavex.jni.JNIHelper.sendOri(orientation);
    }

    public static void init(final Context context,
                            final com.velsavex.sdk.IAdListeners adListeners,
                            final com.velsavex.sdk.IPayListeners payListeners,
                            final com.velsavex.sdk.ILoginListeners loginListeners,
                            final com.velsavex.sdk.IShareListeners shareListeners) {
        com.velsavex.jni.JNIHelper.init(context, adListeners, payListeners, loginListeners, shareListeners);
    }

    public static void showBanner(String spaceloc) {
        com.velsavex.jni.JNIHelper.showBanner(spaceloc);
    }

    public static void hideBanner(String spaceloc) {
        com.velsavex.jni.JNIHelper.hideBanner(spaceloc);
    }

    /**
     * The double argument is ignored; this overload always hides with an empty location string,
     * unlike the String overload.
     */
    public static void hideBanner(double spaceloc) {
        com.velsavex.jni.JNIHelper.hideBanner("");
    }

    public static void showSplash() {
        com.velsavex.jni.JNIHelper.showSplash();
    }

    public static void hideSplash() {
        com.velsavex.jni.JNIHelper.hideSplash();
    }

    public static void showInterstitial() {
        com.velsavex.common.LogUtil.debug(com.velsavex.jni.JNIHelper.getSdkConfig().adName, "Native: ShowInterstitial >>>> 222222 调用插屏广告");
        com.velsavex.jni.JNIHelper.showInterstitial();
    }

    public static void showVideo() {
        com.velsavex.jni.JNIHelper.showVideo();
    }

    /**
     * The location argument is ignored and the no-argument video call is made, so both showVideo
     * overloads behave the same.
     */
    public static void showVideo(String spaceloc) {
        com.velsavex.jni.JNIHelper.showVideo();
    }

    public static void showToast(final String msg) {
        com.velsavex.jni.JNIHelper.showToast(msg);
    }

    /**
     * Only "start", "complete" and "fail" are mapped; any other state string reports nothing, and
     * a null state throws NullPointerException from the string switch.
     */
    public static void eventLevel(int level, String levelstate) {

        switch (levelstate) {
            case "start":
                com.velsavex.jni.JNIHelper.eventLevel(level, com.velsavex.statistics.config.LevelStatus.START);
                break;
            // "complete" is reported as SUCCESS, not under its own name.
            case "complete": {
                com.velsavex.jni.JNIHelper.eventLevel(level, com.velsavex.statistics.config.LevelStatus.SUCCESS);
                break;
            }

            case "fail": {
                com.velsavex.jni.JNIHelper.eventLevel(level, com.velsavex.statistics.config.LevelStatus.FAIL);
                break;
            }
        }
    }

    public static void eventLevel(int level, String levelstate, String pointList) {

        switch (levelstate) {
            case "start":
                com.velsavex.jni.JNIHelper.eventLevel(level, com.velsavex.statistics.config.LevelStatus.START, pointList);
                break;
            case "complete": {
                com.velsavex.jni.JNIHelper.eventLevel(level, com.velsavex.statistics.config.LevelStatus.SUCCESS, pointList);
                break;
            }

            case "fail": {
                com.velsavex.jni.JNIHelper.eventLevel(level, com.velsavex.statistics.config.LevelStatus.FAIL, pointList);
                break;
            }
        }
    }

    /**
     * The level is truncated toward zero by the int cast, e.g. 3.9 is reported as level 3, and any
     * value above Integer.MAX_VALUE becomes Integer.MAX_VALUE.
     */
    public static void eventLevel(double level, String levelstate) {

        switch (levelstate) {
            case "start":
                com.velsavex.jni.JNIHelper.eventLevel((int) level, com.velsavex.statistics.config.LevelStatus.START);
                break;
            case "complete": {
                com.velsavex.jni.JNIHelper.eventLevel((int) level, com.velsavex.statistics.config.LevelStatus.SUCCESS);
                break;
            }

            case "fail": {
                com.velsavex.jni.JNIHelper.eventLevel((int) level, com.velsavex.statistics.config.LevelStatus.FAIL);
                break;
            }
        }
    }

    public static void eventWithName(String name) {
        com.velsavex.jni.JNIHelper.eventWithName(name);
    }

    public static void eventWithNameAndIntValue(String name, int value) {
        com.velsavex.jni.JNIHelper.eventWithNameAndValue(name, value);
    }

    /**
     * The value is truncated by the cast, e.g. 2.7 is sent as 2 and -2.7 as -2.
     */
    public static void eventWithNameAndIntValue(String name, double value) {
        com.velsavex.jni.JNIHelper.eventWithNameAndValue(name, (int) value);
    }

    public static void eventWithNameAndStringValue(String name, String value) {
        com.velsavex.jni.JNIHelper.eventWithNameAndValue(name, value);
    }

    /**
     * Converts a flat JSON object string to a map of its top-level keys; nested objects and arrays
     * are copied as JSONObject/JSONArray values, not turned into maps.
     */
    public static void eventWithNameAndJsonValue(String name, String value) {
        // Malformed JSON or a null value only prints a stack trace; no event is sent and the
        // caller is not told.
        try {
            JSONObject object = new JSONObject(value);
            Map<String, Object> params = new HashMap<String, Object>();
            // JSONObject.keys() gives no ordering guarantee, and the HashMap does not keep one
            // either.
            for (Iterator<String> it = object.keys(); it.hasNext(); ) {
                String key = it.next();
                params.put(key, object.get(key));
            }

            com.velsavex.jni.JNIHelper.eventWithNameAndValue(name, params);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void purchaseIntentReq(String productData) {
        com.velsavex.jni.JNIHelper.purchaseIntentReq(productData);
    }

    public static void queryAllProductDetail() {
        com.velsavex.jni.JNIHelper.queryAllProductDetail();
    }

    public static void showNativeIcon(final String param) {
        com.velsavex.jni.JNIHelper.showNativeIcon(param);
    }

    public static void hideNativeIcon() {
        com.velsavex.jni.JNIHelper.hideNativeIcon();
    }

    public static void reportLevel(int level, String state, String param) {
        com.velsavex.jni.JNIHelper.reportLevel(level, state, param);
    }

    public static void reportLevel(String state, int level) {
        com.velsavex.jni.JNIHelper.reportLevel(state, level);
    }

    public static void doApplication(Context context) {
        com.velsavex.jni.JNIHelper.doApplication(context);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        com.velsavex.jni.JNIHelper.onActivityResult(requestCode, resultCode, data);
    }

    public static void doStart() {
        com.velsavex.jni.JNIHelper.doStart();
    }

    public static void gameExit() {
        com.velsavex.jni.JNIHelper.gameExit();
    }

    public static void doResume() {
        com.velsavex.jni.JNIHelper.doResume();
    }

    public static void doPause() {
        com.velsavex.jni.JNIHelper.doPause();
    }

    public static void doStop() {
        com.velsavex.jni.JNIHelper.doStop();
    }

    public static void doRestart() {
        com.velsavex.jni.JNIHelper.doRestart();
    }

    public static void doNewIntent(Intent intent) {
        com.velsavex.jni.JNIHelper.doNewIntent(intent);
    }

    public static void doDestroy() {
        com.velsavex.jni.JNIHelper.doDestroy();
    }

    /**
     * Boxed Boolean: a null argument reaches initLog unchanged when the local key is absent.
     */
    public static void isLog(Boolean isLog) {
        // 本地配置中没有 yz_debug_log 时，才按参数初始化日志
        boolean isOpenLog = !com.velsavex.jni.JNIHelper.isLocalConfigKey("yz_debug_log");
        // A yz_debug_log key present in local config takes precedence, so the argument is then
        // ignored.
        if (isOpenLog) {
            com.velsavex.common.LogUtil.initLog(isLog);
        }
    }

    public static void setNetworkMethod() {
        com.velsavex.jni.JNIHelper.setNetworkMethod();
    }

    public static void setOrientation(String aOrientation) {
        com.velsavex.jni.JNIHelper.setOrientation(aOrientation);
    }

    public static void setLocalConfig(String aConfigJson) {
        com.velsavex.jni.JNIHelper.setLocalConfig(aConfigJson);
    }

    public static String getLocalConfig() {
        return com.velsavex.jni.JNIHelper.getLocalConfig();
    }

    /**
     * Forwards to the market-details page, not to anything named Hp in JNIHelper.
     */
    public static void jumpToHp() {
        com.velsavex.jni.JNIHelper.gotoMarketDetails();
    }

    public static void showFullScreenVideo() {
        com.velsavex.jni.JNIHelper.showFullScreenVideo();
    }

    public static void showNativeMoreGame() {
        com.velsavex.jni.JNIHelper.showNativeMoreGame();
    }

    public static void showMutualGame() {
        com.velsavex.jni.JNIHelper.showMutualGame();
    }

    public static void showGameBoxBtn(String param) {
        com.velsavex.jni.JNIHelper.showGameBoxBtn(param);
    }

    public static void hideGameBoxBtn() {
        com.velsavex.jni.JNIHelper.hideGameBoxBtn();
    }

    public static void showRemoveAdWiget(String aType) {
        com.velsavex.jni.JNIHelper.showRemoveAdWiget(aType);
    }

    public static void hideRemoveAdWiget() {
        com.velsavex.jni.JNIHelper.hideRemoveAdWiget();
    }

    public static void showFloatIcon(float aX, float aY) {
        com.velsavex.jni.JNIHelper.showFloatIcon(aX, aY);
    }

    /**
     * Each showFloatIcon overload forwards its own numeric type; which one is chosen depends on
     * the caller's argument types, so int, float and double coordinates reach different JNIHelper
     * overloads.
     */
    public static void showFloatIcon(double aX, double aY) {
        com.velsavex.jni.JNIHelper.showFloatIcon(aX, aY);
    }

    public static void showFloatIcon(final int floatx, final int floaty) {
        com.velsavex.jni.JNIHelper.showFloatIcon(floatx, floaty);
    }

    public static void hideFloatIcon() {
        com.velsavex.jni.JNIHelper.hideFloatIcon();
    }


    /**
     * The result is logged under the SDK config's adName before returning, so getSdkConfig() is
     * also called on each check.
     */
    public static boolean isNetworkAvailable() {
        boolean result = com.velsavex.jni.JNIHelper.isNetworkAvailable();
        com.velsavex.common.LogUtil.debug(com.velsavex.jni.JNIHelper.getSdkConfig().adName, "isNetworkAvailable:" + result);
        return result;
    }

    public static void fullScreen(Activity aActivity) {
        com.velsavex.jni.JNIHelper.fullScreen(aActivity);
    }

    public static void hideNavbar(Activity aActivity) {
        com.velsavex.jni.JNIHelper.hideNavbar(aActivity);
    }

    public static void vibrateShort() {
        com.velsavex.jni.JNIHelper.vibrateShort();
    }

    public static void vibrateLong() {
        com.velsavex.jni.JNIHelper.vibrateLong();
    }

    public static void umaTrackEvent(String name, String key, String value) {
        com.velsavex.jni.JNIHelper.umaTrackEvent(name, key, value);
    }

    public static void showPrivacyAgreement() {
        com.velsavex.jni.JNIHelper.showPrivacyAgreement();
    }

    /**
     * Public mutable static; postRealNameAuth reads it on each call, so whoever assigns it last
     * receives submissions.
     */
    public static RealNameAuthListenersInfterface realNameAuthListenersInfterface;

    /**
     * The argument is a callback function name passed through as-is, not a listener object.
     */
    public static void showRealNameAuthPanel(final String callbackVoidFunctionName) {
        com.velsavex.jni.JNIHelper.showRealNameAuthPanel(callbackVoidFunctionName);
    }

    public static void realNameAuthResult(final String param) {
        com.velsavex.jni.JNIHelper.realNameAuthResult(param);
    }

    /**
     * 实名信息提交，转给已设置的实名认证监听
     */
    public static void postRealNameAuth(String aIdentityNo, String aName) {
        // Without a listener set, the submission is dropped silently.
        if (realNameAuthListenersInfterface != null) {
            realNameAuthListenersInfterface.doPost(aIdentityNo, aName);
        }
    }

}
