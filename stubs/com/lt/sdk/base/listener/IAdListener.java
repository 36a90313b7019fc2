/*
 * Stand-in for the LT channel platform (an ad, billing and sign-in service that cannot be had
 * here): the members that LdAd calls, and nothing more. It keeps the listeners it is given and
 * reports nothing by itself: no ad result and no payment unless a test delivers one.
 */
package com.lt.sdk.base.listener;

import com.lt.sdk.base.model.AdParams;

public interface IAdListener {
    void onResult(int code, AdParams adParams);
}
