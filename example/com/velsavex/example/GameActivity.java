/*
 * Wires one activity to the SDK: onCreate turns on the SDK log, hands over the local config and
 * only then starts the SDK, and every later lifecycle callback runs its superclass step before
 * passing the same stage to SdkBridge. The activity implements all four listener interfaces, so it
 * is both the context and every listener the SDK is given. Its only real listener work is logging
 * the ad events it receives.
 */
package com.velsavex.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.velsavex.sdk.IAdListeners;
import com.velsavex.sdk.ILoginListeners;
import com.velsavex.sdk.IPayListeners;
import com.velsavex.sdk.IShareListeners;

import aa.b.c.SdkBridge;

/**
 * The game's part: turns the log on, sets the local config, starts the SDK with its listeners and
 * forwards its lifecycle to SdkBridge.
 */
public class GameActivity extends Activity implements IAdListeners, IPayListeners, ILoginListeners, IShareListeners {
    /** The local config: app_id is an app that stubs/apps.json knows. */
    private static final String LOCAL_CONFIG = "{\"app_id\":\"yw1001\",\"channel\":\"ld\"}";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SdkBridge.isLog(true);
        SdkBridge.setLocalConfig(LOCAL_CONFIG);
        // this is passed five times: once as the context and once for each of the ad, pay, login
        // and share listeners.
        SdkBridge.init(this, this, this, this, this);
    }

    @Override
    public void sendEvent(String key, String value) {
        // The key and value pairs here are the SDK's ad events, such as game_exit_show; this game
        // only writes them to logcat.
        Log.d("GameActivity", "sendEvent " + key + "=" + value);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each lifecycle override has the same shape: super first, then the matching SdkBridge
        // call with the same arguments.
        SdkBridge.doStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SdkBridge.doResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        SdkBridge.doPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        SdkBridge.doStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SdkBridge.doRestart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SdkBridge.doDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SdkBridge.doNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SdkBridge.onActivityResult(requestCode, resultCode, data);
    }
}
