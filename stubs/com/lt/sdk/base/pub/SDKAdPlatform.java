/*
 * Stand-in for the LT channel platform (an ad, billing and sign-in service that cannot be had
 * here): the members that LdAd calls, and nothing more. It keeps the listeners it is given and
 * reports nothing by itself: no ad result and no payment unless a test delivers one.
 */
package com.lt.sdk.base.pub;

import com.lt.sdk.base.listener.IAdListener;

import java.util.ArrayList;
import java.util.List;

public class SDKAdPlatform {
    private static final SDKAdPlatform instance = new SDKAdPlatform();
    /** The kept listeners, for a test to deliver an ad result to. */
    public final List<IAdListener> adListeners = new ArrayList<IAdListener>();

    public static SDKAdPlatform getInstance() {
        return instance;
    }

    public void addAdListener(IAdListener listener) {
        adListeners.add(listener);
    }
}
