/*
 * Static entry point that keeps the SDK's shared state for the whole process. init stores the
 * context and the four listeners, starts the LdAd adapter, and starts statistics with app_id and
 * channel taken from the local config. It also opens the log panel when logging is on. Ad,
 * lifecycle and navigation calls go straight to the adapter, and event calls go to
 * YwStatisticsEventManager. A group of calls the channel lacks only write a log line. The device
 * helpers use the stored context, so they need init to have run, and setLocalConfig should run
 * before init because init reads that config.
 */
package com.velsavex.jni;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Vibrator;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.velsavex.common.DialogRemoveAd;
import com.velsavex.common.LogUtil;
import com.velsavex.common.LogView;
import com.velsavex.configs.SdkConfig;
import com.velsavex.configs.YouZhiAdType;
import com.velsavex.configs.YouzhiAdStatus;
import com.velsavex.ld.LdAd;
import com.velsavex.sdk.IAd;
import com.velsavex.sdk.IAdListeners;
import com.velsavex.sdk.ILoginListeners;
import com.velsavex.sdk.IPayListeners;
import com.velsavex.sdk.IShareListeners;
import com.velsavex.statistics.YwAnalyticsManager;
import com.velsavex.statistics.YwStatisticsConfigure;
import com.velsavex.statistics.YwStatisticsEventManager;
import com.velsavex.statistics.config.AdStatus;
import com.velsavex.statistics.config.AdType;
import com.velsavex.statistics.config.LevelStatus;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import aa.b.c.SdkBridge;

/**
 * Static hub behind SdkBridge: ad and lifecycle calls go to the channel adapter, events to the
 * statistics module, and the device calls are done here with the Android API.
 */
public class JNIHelper {
    public static String SDK_VERSION = "1.0.0";
    public static boolean sdk_init = false;

    /**
     * A single settings object; its adName is the tag on every log line written here.
     */
    private static final SdkConfig sdkConfig = new SdkConfig();
    // Created with the class so that doApplication works before init.
    private static final IAd iAd = new LdAd();
    /**
     * Set by init. showToast, setOrientation and the remove-ad methods cast it to Activity, so
     * init must receive an Activity for them to work.
     */
    private static Context mContext;
    private static IAdListeners adListeners;
    private static IPayListeners payListeners;
    private static ILoginListeners loginListeners;
    private static IShareListeners shareListeners;
    /**
     * Set only by a successful setLocalConfig; while it is null, the getters return an empty
     * string or false.
     */
    private static JSONObject localConfig;
    /**
     * The dialog from the latest showRemoveAdWiget call, or null once it has been hidden.
     */
    private static DialogRemoveAd removeAdDialog;

    public static SdkConfig getSdkConfig() {
        return sdkConfig;
    }

    /**
     * Order matters here: listeners are stored, the adapter is initialised, then statistics
     * starts; app_id and channel are empty strings if no config has been parsed yet.
     */
    public static void init(Context context, IAdListeners adL, IPayListeners payL, ILoginListeners loginL, IShareListeners shareL) {
        mContext = context;
        adListeners = adL;
        payListeners = payL;
        loginListeners = loginL;
        shareListeners = shareL;
        // The adapter takes the listeners in pay, ad, share, login order, which differs from this
        // method's ad, pay, login, share order.
        iAd.init(context, payL, adL, shareL, loginL);
        YwStatisticsConfigure.init(context, getLocalConfigStr("app_id"), getLocalConfigStr("channel"));
        // Handing the panel this activity lets the lines logged from now on appear on screen.
        if (LogUtil.isLog) {
            LogView.getInstance((Activity) context);
        }
    }

    /** "ori" is this code's word for orientation. */
    public static void sendOri(String orientation) {
        setOrientation(orientation);
    }

    public static void showBanner(String spaceloc) {
        iAd.showBanner(spaceloc);
    }

    public static void hideBanner(String spaceloc) {
        iAd.hideBanner(spaceloc);
    }

    public static void showInterstitial() {
        iAd.showInterstitial();
    }

    public static void showVideo() {
        iAd.showVideo();
    }

    public static void showFullScreenVideo() {
        iAd.showFullScreenVideo();
    }

    public static void showNativeIcon(String param) {
        iAd.showNativeIcon(param);
    }

    public static void showNativeMoreGame() {
        iAd.showNativeMoreGame();
    }

    public static void showPrivacyAgreement() {
        iAd.showPrivacyAgreement();
    }

    public static void gameExit() {
        iAd.gameExit();
    }

    public static void doApplication(Context context) {
        iAd.doApplication(context);
    }

    public static void doStart() {
        iAd.doStart();
    }

    public static void doResume() {
        iAd.doResume();
    }

    public static void doPause() {
        iAd.doPause();
    }

    public static void doStop() {
        iAd.doStop();
    }

    public static void doRestart() {
        iAd.doRestart();
    }

    public static void doDestroy() {
        iAd.doDestroy();
    }

    public static void doNewIntent(Intent intent) {
        iAd.doNewIntent(intent);
    }

    public static void hideFloatIcon() {
        iAd.hideFloatIcon();
    }

    public static void showFloatIcon(int aX, int aY) {
        iAd.showFloatIcon(aX, aY);
    }

    public static void showFloatIcon(float aX, float aY) {
        // The int cast drops the fraction toward zero, so 12.9 becomes 12 and -0.5 becomes 0; the
        // double overload below works the same way.
        iAd.showFloatIcon((int) aX, (int) aY);
    }

    public static void showFloatIcon(double aX, double aY) {
        iAd.showFloatIcon((int) aX, (int) aY);
    }

    public static void gotoMarketDetails() {
        iAd.gotoYSIntent();
    }

    /** The maker's other game. */
    public static void showMutualGame() {
        iAd.gotoMiniGameIntent();
    }

    // The LT channel offers none of these: each only logs the call.
    private static void notOffered(String call) {
        LogUtil.debug(sdkConfig.adName, call + ": not offered by the LT channel");
    }

    public static void showSplash() {
        notOffered("showSplash");
    }

    public static void hideSplash() {
        notOffered("hideSplash");
    }

    public static void hideNativeIcon() {
        notOffered("hideNativeIcon");
    }

    public static void purchaseIntentReq(String productData) {
        notOffered("purchaseIntentReq " + productData);
    }

    public static void queryAllProductDetail() {
        notOffered("queryAllProductDetail");
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result is only logged, including data's toString; it is not passed to the adapter.
        notOffered("onActivityResult " + requestCode + " " + resultCode + " " + data);
    }

    public static void showGameBoxBtn(String param) {
        notOffered("showGameBoxBtn " + param);
    }

    public static void hideGameBoxBtn() {
        notOffered("hideGameBoxBtn");
    }

    public static void showRealNameAuthPanel(String callbackVoidFunctionName) {
        notOffered("showRealNameAuthPanel " + callbackVoidFunctionName);
    }

    public static void realNameAuthResult(String param) {
        notOffered("realNameAuthResult " + param);
    }

    public static void eventWithName(String name) {
        YwStatisticsEventManager.eventWithName(name);
    }

    public static void eventWithNameAndValue(String name, int value) {
        YwStatisticsEventManager.eventWithNameAndValue(name, value);
    }

    public static void eventWithNameAndValue(String name, String value) {
        YwStatisticsEventManager.eventWithNameAndValue(name, value);
    }

    public static void eventWithNameAndValue(String name, Map<String, Object> value) {
        YwStatisticsEventManager.eventWithNameAndValue(name, value);
    }

    public static void eventLevel(int level, LevelStatus status) {
        YwStatisticsEventManager.eventLevel(level, status);
    }

    public static void eventLevel(int level, LevelStatus status, String pointList) {
        YwStatisticsEventManager.eventLevel(level, status, pointList);
    }

    public static void eventAd(YouZhiAdType type, YouzhiAdStatus status) {
        // Converts by constant name, so each YouZhiAdType or YouzhiAdStatus constant needs an
        // AdType or AdStatus constant with the same name; valueOf throws IllegalArgumentException
        // if there is none.
        YwStatisticsEventManager.eventAd(AdType.valueOf(type.name()), AdStatus.valueOf(status.name()));
    }

    /** The state words are SdkBridge.eventLevel's; param is the level event's module. */
    public static void reportLevel(int level, String state, String param) {
        SdkBridge.eventLevel(level, state, param);
    }

    public static void reportLevel(String state, int level) {
        // The arguments are swapped for SdkBridge.eventLevel: level first, then the state word,
        // with no module.
        SdkBridge.eventLevel(level, state);
    }

    public static void umaTrackEvent(String name, String key, String value) {
        // Wraps one pair in a one-entry map, so ("shop", "item", "sword") sends event shop with
        // {item: sword}.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put(key, value);
        YwStatisticsEventManager.eventWithNameAndValue(name, params);
    }

    public static void setNetworkMethod() {
        NetworkInfo info = getConnectivityManager().getActiveNetworkInfo();
        // With no active network this stores an empty string; otherwise it stores the type name,
        // such as WIFI or MOBILE.
        YwAnalyticsManager.network = info == null ? "" : info.getTypeName();
    }

    public static void setLocalConfig(String json) {
        try {
            // A parse error throws before this assignment, so malformed JSON keeps the previous
            // config in place.
            localConfig = new JSONObject(json);
        } catch (JSONException e) {
            LogUtil.debug(sdkConfig.adName, "setLocalConfig: malformed json " + json);
            return;
        }
        // Logging changes only when the key is present; optBoolean treats true or "true" as on and
        // any other value as off.
        if (localConfig.has("yz_debug_log")) {
            LogUtil.initLog(localConfig.optBoolean("yz_debug_log"));
        }
    }

    public static String getLocalConfig() {
        return localConfig == null ? "" : localConfig.toString();
    }

    public static boolean isLocalConfigKey(String key) {
        return localConfig != null && localConfig.has(key);
    }

    public static String getLocalConfigStr(String key) {
        // optString returns an empty string for an absent key, so callers get "" both before
        // setLocalConfig and for keys the config lacks.
        return localConfig == null ? "" : localConfig.optString(key);
    }

    public static void showToast(final String msg) {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private static ConnectivityManager getConnectivityManager() {
        return (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public static boolean isNetworkAvailable() {
        NetworkInfo info = getConnectivityManager().getActiveNetworkInfo();
        // Both an active network and a connected state are needed; no active network gives false.
        return info != null && info.isConnected();
    }

    /**
     * A 50 ms buzz; vibrateLong below uses 500 ms.
     */
    public static void vibrateShort() {
        ((Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(50);
    }

    public static void vibrateLong() {
        ((Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(500);
    }

    public static void fullScreen(Activity activity) {
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public static void hideNavbar(Activity activity) {
        // Hides the navigation bar; with the sticky immersive flag, a swipe shows it only briefly
        // and the flags stay set.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    public static void jumpToBrowserLink(String url) {
        mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /** 0 when the context's configuration is landscape, else 1. */
    public static int getScreenOrientation(Context context) {
        // Anything but landscape, including portrait and undefined, gives 1.
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 0 : 1;
    }

    public static void setOrientation(String orientation) {
        // Only the exact lower-case words landscape and portrait have an effect; any other string,
        // including null, does nothing.
        if ("landscape".equals(orientation)) {
            ((Activity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if ("portrait".equals(orientation)) {
            ((Activity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    public static void showRemoveAdWiget(String aType) {
        // aType is only logged; the same dialog is shown whatever its value.
        LogUtil.debug(sdkConfig.adName, "showRemoveAdWiget " + aType);
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Each call makes a new dialog and replaces the field, so hideRemoveAdWiget
                // dismisses only the most recent one.
                removeAdDialog = new DialogRemoveAd(mContext);
                removeAdDialog.show();
            }
        });
    }

    public static void hideRemoveAdWiget() {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The null check makes a hide with no earlier show, or a second hide, do nothing.
                if (removeAdDialog != null) {
                    removeAdDialog.dismiss();
                    removeAdDialog = null;
                }
            }
        });
    }
}
