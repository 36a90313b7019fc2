/*
 * The calls a channel adapter must handle: application and activity lifecycle hooks, init with the
 * game's four listeners, ad display, login and share, the float icon, and outside navigation.
 * JNIHelper keeps one LdAd behind this interface and forwards the game's calls to it, so a
 * different channel would implement these same methods.
 */
package com.velsavex.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

/**
 * A channel adapter: JNIHelper hands it the game's ad, lifecycle and navigation calls.
 */
public interface IAd {
    void doApplication(Context context);

    void doAttachBaseContext(Context base);

    /**
     * The listeners come in pay, ad, share, login order, so callers must pass them in that order.
     */
    void init(Context context, IPayListeners iPayListeners, IAdListeners iAdListeners, IShareListeners iShareListeners, ILoginListeners iLoginListeners);

    void doPause();

    void doResume();

    void doDestroy();

    void doStart();

    void doRestart();

    void doStop();

    void doOnTerminate();

    void doOnTrimMemory();

    void doOnLowMemory();

    void doOnConfigurationChanged(Configuration newConfig);

    void doNewIntent(Intent intent);

    void initNativeInterstitial();

    void gameExit();

    void showInterstitial();

    void showBanner(String jsonlocation);

    void hideBanner(String jsonlocation);

    void initNativeBanner();

    void showVideo();

    void showFullScreenVideo();

    void login();

    void loginOut();

    void share();

    void showNativeIcon(String ad_id);

    void showPrivacyAgreement();

    void showNativeMoreGame();

    void showFloatIcon(int ox, int oy);

    void hideFloatIcon();

    void gotoYSIntent();

    void gotoMiniGameIntent();
}
