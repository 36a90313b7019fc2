/*
 * Stand-in for the LT channel platform (an ad, billing and sign-in service that cannot be had
 * here): the members that LdAd calls, and nothing more. It keeps the listeners it is given and
 * reports nothing by itself: no ad result and no payment unless a test delivers one.
 */
package com.lt.sdk.base.listener;

import com.lt.sdk.base.model.UserInfo;
import com.lt.sdk.base.verify.UToken;

public interface ISDKListener {
    void onLoginResult(int code, UserInfo userInfo);

    void onRedeemResult(String json);

    void onResult(int code, String msg);

    void onSwitchAccount(UToken token);

    void onLogout();

    void onInitResult(int code, String msg);

    void onPayResult(int code, String json);
}
