/*
 * Stand-in for the LT channel platform (an ad, billing and sign-in service that cannot be had
 * here): the members that LdAd calls, and nothing more. It keeps the listeners it is given and
 * reports nothing by itself: no ad result and no payment unless a test delivers one.
 */
package com.lt.sdk.base.pub;

import android.app.Activity;

import com.lt.sdk.base.listener.ISDKListener;

import java.util.ArrayList;
import java.util.List;

public class SDKPlatform {
    private static final SDKPlatform instance = new SDKPlatform();
    /** The kept listener, for a test to deliver a payment result to. */
    public ISDKListener sdkListener;
    public final List<String> consumedOrders = new ArrayList<String>();
    /** The last lifecycle call, e.g. "onPause". */
    public String lifecycle;

    public static SDKPlatform getInstance() {
        return instance;
    }

    public void initSDK(Activity activity, ISDKListener listener) {
        sdkListener = listener;
    }

    public void consumeOrder(String orderId) {
        consumedOrders.add(orderId);
    }

    public void onPause() {
        lifecycle = "onPause";
    }

    public void onResume() {
        lifecycle = "onResume";
    }

    public void onDestroy() {
        lifecycle = "onDestroy";
    }

    public void onStart() {
        lifecycle = "onStart";
    }

    public void onRestart() {
        lifecycle = "onRestart";
    }

    public void onStop() {
        lifecycle = "onStop";
    }
}
