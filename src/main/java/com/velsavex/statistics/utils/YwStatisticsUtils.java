/*
 * Static helper and state holder for the statistics SDK. init stores the context, app id and
 * channel, and opens the SharedPrefsStore that the id getters and setters and the session and
 * exit-time methods read and write, so none of those may run before init. Device ids (gaid, imei,
 * oaid) live in public static fields backed by that store, and the getters fall back to stored
 * values when a field is empty. It also provides permission checks, asset reading, retry delays,
 * HMAC signing, and posting work to a background or main thread.
 */
package com.velsavex.statistics.utils;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.velsavex.statistics.config.SDKConfig;
import com.velsavex.statistics.model.AdvertiserInfo;
import com.velsavex.statistics.store.DataStore;
import com.velsavex.statistics.store.SharedPrefsStore;
import com.velsavex.statistics.utils.threading.IThreading;
import com.velsavex.statistics.utils.threading.YzStatisticsHandlerThread;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class YwStatisticsUtils {
    /**
     * Set on the first call of either init overload; every later call returns at once, so the
     * first caller's arguments stick.
     */
    private static boolean isInit = false;
    private static String TAG = "YwStatisticsUtils";
    public static String appId;
    public static String channel;
    public static String country;
    public static Context context;
    public static String imei;
    public static String androidId = "";
    public static String gaid;
    public static boolean isYang = false;
    public static boolean isGetGaid = true;
    public static boolean isGetOaid = true;
    public static boolean isContinueLaunch = false;
    public static String oaid;
    public static AdvertiserInfo googleAdInfoObject;
    private static IThreading async;
    private static Application myApp;
    public static long startTime = 0;
    public static String sessionId;
    private static DataStore dataStore;
    private static SDKConfig sdkConfig;
    public static boolean isChina=true;
    public static int initCode = -1;

    public static boolean checkPermission(Context context, String permission) {
        boolean result = false;
        if(context == null){
            return false;
        }
        // From API 23 the check is called through reflection, and any failure, including a
        // non-Integer result, counts as not granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                Class<?> clazz = Class.forName("android.content.Context");
                Method method = clazz.getMethod("checkSelfPermission", String.class);
                int rest = (Integer) method.invoke(context, permission);
                if (rest == PackageManager.PERMISSION_GRANTED) {
                    result = true;
                }else {
                    result = false;
                }
            } catch (Exception e) {
                result = false;
            }
        } else {
            // Below API 23 the package manager is asked about this app's own package name.
            PackageManager pm = context.getPackageManager();
            if (pm.checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
                result = true;
            }else {
                result = false;
            }
        }

        return result;
    }
    /**
     * Arrays.copyOf keeps the runtime component type of a, so every element of b must fit it or
     * arraycopy throws ArrayStoreException; neither array may be null.
     */
    public static <T> T[] concat(T[] a, T[] b) {
        final int alen = a.length;
        final int blen = b.length;
        final T[] result = Arrays.copyOf(a, alen+blen);
        System.arraycopy(b, 0, result, a.length, b.length);
        return result;
    }

    /**
     * Persists the current sessionId field under a fixed key without generating a new id, so
     * sessionId should be set first.
     */
    public static void createSessionId(){
        dataStore.putString("yzReporAppSessionIdKey", sessionId);
    }

    /**
     * Returns 0 when no exit time was ever stored.
     */
    public static long getAppExitTime(){
        return dataStore.getLong("yzReporAppExitTimeKey", 0);

    }

    /**
     * Calls ActivityThread.currentApplication through reflection and caches the first non-null
     * result; on failure it returns null and tries again on the next call.
     */
    public static Application getApplication() {
        if (myApp == null) {
            try {
                Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
                Method method = activityThreadClass.getDeclaredMethod("currentApplication");
                myApp = (Application) method.invoke(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return myApp;
    }

    /**
     * Maps "int" to 1, "string" to 2, "json" to 3, any other text to 0, and null, "" or "null" to
     * -1.
     */
    public static int getCodeByValueType(String value) {
        if(isNullOrEmpty(value)){
            return -1;
        }
        return value.equals("int") ? 1 : value.equals("string") ? 2 : value.equals("json") ? 3:0;
    }
    /**
     * Squares retry, caps it at 3600, and picks a random rounded value from 0 up to that cap. For
     * retry 5 the cap is 25, so the result is 0 to 25; from retry 60 on, the cap stays 3600.
     */
    public static long getDelayForRetry(int retry) {
        double _retry = Math.pow(retry, 2.0);
        double retryCurve = Math.min(3600.0, _retry);
        double rand = Math.random();
        return Math.round(rand * retryCurve);
    }

    /**
     * Reads the whole asset in 4096-byte chunks and decodes it with the platform default charset.
     * It returns null if opening or reading fails, and closes the stream in every case.
     */
    public static String getFromAssets(Context context, String filename)
    {
        InputStream inputStream = null;
        String content = null;
        try{
            inputStream = context.getResources().getAssets().open(filename);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte buffer[] = new byte[4096];
            for (int length; (length = inputStream.read(buffer)) != -1; ) {
                out.write(buffer, 0, length);
            }
            content = new String(out.toByteArray());
        }catch (IOException e){
            e.printStackTrace();
        }finally {
            if(inputStream != null){
                try{
                    inputStream.close();
                }catch (IOException e){
                    e.printStackTrace();
                }
            }
        }
        return content;
    }
    /**
     * Returns the in-memory gaid when set, and otherwise loads a stored non-empty value into the
     * field; it may return null when neither exists. getImei and getOaid follow the same pattern.
     */
    public static String getGaid() {
        if(isNullOrEmpty(gaid)){
            String receivedGaid = dataStore.getString("yzGaidParameterKey","");
            if(!isNullOrEmpty(receivedGaid)){
                gaid = receivedGaid;
                LogUtils.d(TAG, "get cache gaid: "+gaid);
            }
        }
        return gaid;
    }

    public static String getHMACSignature(Map<String, String> params, String secretKey) {
        // prepare payload
        String payload = params.get("bundle_id") + "."
                + params.get("platform") + "."
                + params.get("session_id") + "."
                + params.get("app_id") + "."
                + params.get("sdk_version") + "."
                + params.get("sent_at");

        // prepare signature string
        String signatureBase64 = "";

        try {
            Mac sha256_HMAC = Mac.getInstance("HmacSHA256");
            SecretKeySpec secretKeySpec = new SecretKeySpec(secretKey.getBytes(), "HmacSHA256");
            sha256_HMAC.init(secretKeySpec);
            byte[] signatureBytes = sha256_HMAC.doFinal(payload.getBytes());
            // Base64.DEFAULT ends its output with a newline, unlike the NO_WRAP encoding used in
            // EncryptUtil, so the returned signature carries that trailing newline.
            signatureBase64 = android.util.Base64.encodeToString(signatureBytes, android.util.Base64.DEFAULT);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }catch (InvalidKeyException e){
            e.printStackTrace();
        }
        // Returns "" if HmacSHA256 is unavailable or the key is rejected; a null secretKey throws
        // instead.
        return signatureBase64;
    }

    public static String getImei() {
        if(isNullOrEmpty(imei)){
            String receivedImei = dataStore.getString("yzImeiParameterKey","");
            if(!isNullOrEmpty(receivedImei)){
                imei = receivedImei;
                LogUtils.d(TAG, "get cache imei: "+ imei);
            }
        }
        return imei;
    }

    public static String getOaid() {
        if(isNullOrEmpty(oaid)){
            String cacheOaid = dataStore.getString("yzOaidParameterKey","");
            if(!isNullOrEmpty(cacheOaid)){
                oaid = cacheOaid;
            }
        }
        return oaid;
    }

    /**
     * Produces 32 lowercase hex characters by stripping the four dashes.
     */
    public static String getUUID() {
        String uuid = UUID.randomUUID().toString();
        return uuid.replaceAll("-","");
    }

    /**
     * Unlike the three-argument overload, this one needs appId and channel already assigned to the
     * static fields. A missing appId is only logged, and isInit and the store stay set.
     */
    public static void init(Context appContext) {
        if (isInit) {
            return;
        }
        isInit = true;
        context = appContext;
        dataStore = new SharedPrefsStore(context);
        sdkConfig = new SDKConfig(dataStore);

        if(isNullOrEmpty(appId)){
            LogUtils.e(TAG, "appId is null !!!");
            return;
        }

        if(isNullOrEmpty(channel)){
            LogUtils.e(TAG, "channel is null !!!");
        }
    }

    /**
     * Assigns appId and channel from the arguments, replacing any values already in the static
     * fields.
     */
    public static void init(Context appContext,String appid,String ch){
        if (isInit) {
            LogUtils.w(TAG, "YzStatisticsUtils has inited !!!");
            return;
        }
        isInit = true;
        context = appContext;
        appId = appid;
        channel = ch;
        dataStore = new SharedPrefsStore(context);
        sdkConfig = new SDKConfig(dataStore);
    }

    /**
     * Also treats the literal text "null" as empty, and returns a boxed Boolean.
     */
    public static Boolean isNullOrEmpty(String text) {
        return text == null || text.length() == 0 || text.equals("null");
    }

    /**
     * Puts the delimiter only between elements: {"a","b","c"} with "," gives "a,b,c", and an empty
     * array gives "".
     */
    public static String join(String[] strings, String delimiter) {
        StringBuilder _result = new StringBuilder();
        for (int i = 0; i < strings.length; i++) {
            _result.append(strings[i]);
            if (i != strings.length - 1) {
                _result.append(delimiter);
            }
        }

        return _result.toString();
    }

    /**
     * The first call starts a single handler thread named YzStSDKThread, and later calls post to
     * that same thread.
     */
    public static void runAsync(Runnable runnable) {
        if(async == null){
            YzStatisticsHandlerThread handlerThread = new YzStatisticsHandlerThread("YzStSDKThread");
            handlerThread.start();
            async = handlerThread;
        }
        async.post(runnable);
    }

    /**
     * Creates a Handler on the main looper for each call; the runnable is queued rather than run
     * inline, even when called from the main thread.
     */
    public static void runOnMainThread(Runnable runnable){
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(runnable);
    }

    /**
     * Stores the value even when it is null or empty, unlike setOaid.
     */
    public static void setGaid(String gaid) {
        YwStatisticsUtils.gaid = gaid;
        dataStore.putString("yzGaidParameterKey", gaid);
    }

    public static void setImei(String imei) {
        YwStatisticsUtils.imei = imei;
        dataStore.putString("yzImeiParameterKey", imei);
    }

    public static void setOaid(String oaid) {
        // Null, empty or "null" ids are ignored, leaving the field and the store as they were.
        if (!isNullOrEmpty(oaid)) {
            // String.split drops trailing empty strings, so this counts the parts between zeros up
            // to the last non-zero part: "1020304050607080" yields eight parts and is rejected,
            // while "ab0cd0ef" yields three and is kept.
            if (oaid.split("0").length < 8) { // ids made up mostly of zeros are rejected
                YwStatisticsUtils.oaid = oaid;
                dataStore.putString("yzOaidParameterKey", oaid);
            } else {
                LogUtils.e(TAG, "oaid获取异常！");
            }
        }
    }

    /**
     * getAppExitTime reads this key back.
     */
    public static void updateAppExitTime(long time) {
        dataStore.putLong("yzReporAppExitTimeKey", time);
    }
}
