/*
 * Implements the IAd bridge over an external platform SDK. init stores the listener and the
 * context, casts the context to Activity, and registers the SDK's general callback and its ad
 * callback. The activity lifecycle methods forward to the SDK singleton. Many ad requests only log
 * or do nothing. showVideo reports a reward-video request through JNIHelper, and gameExit sends
 * the exit event through the stored listeners.
 */
package com.velsavex.ld;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Handler;

import com.lt.sdk.base.listener.IAdListener;
import com.lt.sdk.base.listener.ISDKListener;
import com.lt.sdk.base.model.AdParams;
import com.lt.sdk.base.model.AdType;
import com.lt.sdk.base.model.UserInfo;
import com.lt.sdk.base.pub.SDKAdPlatform;
import com.lt.sdk.base.pub.SDKPlatform;
import com.lt.sdk.base.verify.UToken;
import com.velsavex.common.LogUtil;
import com.velsavex.configs.AdEventConfig;
import com.velsavex.configs.YouZhiAdType;
import com.velsavex.configs.YouzhiAdStatus;
import com.velsavex.jni.JNIHelper;
import com.velsavex.sdk.IAd;
import com.velsavex.sdk.IAdListeners;
import com.velsavex.sdk.ILoginListeners;
import com.velsavex.sdk.IPayListeners;
import com.velsavex.sdk.IShareListeners;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LdAd implements IAd {
	/**
	 * _app and mActivity hold the context passed to init and stay null until then, so gameExit and
	 * the intent methods must run after init.
	 */
	public Context _app = null;
	public Activity mActivity = null;
	private boolean isMoreGame = false;
	public IAdListeners _iAdListeners = null;
	private LdAd mLdAd = null;
	Map<String, JSONObject> bannerLocationConfigs = new HashMap<String, JSONObject>();
	String full_first_ad = "";

	@Override
	public void doApplication(Context context) {

	}

@Override
public void doAttachBaseContext(Context base) {

}

@Override
public void init(Context context, IPayListeners iPayListeners, IAdListeners iAdListeners, IShareListeners iShareListeners, ILoginListeners iLoginListeners) {
	LogUtil.debug(JNIHelper.getSdkConfig().adName, ">>>init:初始化oppoad");
	_iAdListeners = iAdListeners;
	_app = context;
	// The caller must pass an Activity; any other Context throws ClassCastException before the SDK
	// is set up.
	mActivity = (Activity) context;
	initAdSdk(); //初始化sdk
}
private void initAdSdk() {
	SDKPlatform.getInstance().initSDK(mActivity, new ISDKListener() {
		@Override
		public void onLoginResult(int code, UserInfo userInfo) {

		}

		@Override
		public void onRedeemResult(String json) {

		}

		@Override
		public void onResult(int code, String msg) {

		}

		@Override
		public void onSwitchAccount(UToken token) {

		}

		@Override
		public void onLogout() {

		}

		@Override
		public void onInitResult(int code, String msg) {
		}

		@Override
		public void onPayResult(int code, String json) {
			printLog("客户端支付回调");
			JSONObject obj = null;
			String orderId = "";
			String productId = "";
			boolean isPaySuccess = false;
			try {
				// Only a payResult of 0 counts as success, and optInt also yields 0 when the key
				// is absent. A parse failure is rethrown unchecked, so nothing after it runs.
				obj = new JSONObject(json);
				orderId = obj.optString("orderId");
				productId = obj.optString("productId");
				int payResult = obj.optInt("payResult");
				// 0：成功
				isPaySuccess = payResult == 0;
			} catch (JSONException e) {
				throw new RuntimeException(e);
			}
			printLog("onPayResult:" + json);
			if(isPaySuccess){
				// 支付成功，这里是发货逻辑
				switch (productId) {
					// Product ids map to grants here. An unknown id is logged, but the order is
					// still confirmed below.
					case "testProductId":
						printLog("下发测试道具");
						break;
					case "testProductId1":
						printLog("下发测试道具1");
						break;
					case "testProductId2":
						printLog("下发测试道具2");
						break;
					default:
						printLog("不存在该商品");
						break;
				}
				//确认完成订单
				SDKPlatform.getInstance().consumeOrder(orderId);
				printLog("确定完成订单:" + orderId);
			}
		}
	});



	//广告监听，关闭回调
	SDKAdPlatform.getInstance().addAdListener(new IAdListener() {
		// Only two code and type combinations are handled, and both only log. The reward flag is
		// not passed on to the game.
		@Override
		public void onResult(int code, AdParams adParams) {
			//请在此回调 根据需要做相应逻辑 以及 重用广告方法
			if(code == 1002 && adParams.getType() == AdType.Inters){
				//插屏广告关闭回调
				printLog("插屏关闭回调");

			}else if(code == 1004 && adParams.getType() == AdType.Video){
				//视频广告关闭回调
				//通过adParams.isReward() 来判定是否奖励
				if (adParams.isReward()){
					printLog( "视频广告回调 true");
				}else{
					printLog( "视频广告回调 false");
				}
			}
		}
	});


}
	private void printLog(String log){
		LogUtil.debug(JNIHelper.getSdkConfig().adName, log);
	}



@Override
public void doPause() {
	// Each lifecycle hook forwards to the SDK singleton, so the host activity must call these from
	// its matching callbacks.
	SDKPlatform.getInstance().onPause();

}

@Override
public void doResume() {
	SDKPlatform.getInstance().onResume();

}

@Override
public void doDestroy() {
	SDKPlatform.getInstance().onDestroy();
}

@Override
public void doStart() {
	SDKPlatform.getInstance().onStart();
}

@Override
public void doRestart() {
	SDKPlatform.getInstance().onRestart();
}

@Override
public void doStop() {
	SDKPlatform.getInstance().onStop();
}

@Override
public void doOnTerminate() {

}

@Override
public void doOnTrimMemory() {
}

@Override
public void doOnLowMemory() {

}

@Override
public void doOnConfigurationChanged(Configuration newConfig) {
}

@Override
public void doNewIntent(Intent intent) {
}

public void initArrayJsonObject() {

}

@Override
public void initNativeInterstitial() {
}
	@Override
	public void gameExit() {
		LogUtil.debug(JNIHelper.getSdkConfig().adName, ">>>>:点击游戏退出");
		// No exit dialog is shown here. The game side is only sent game_exit_show.
		_iAdListeners.sendEvent(AdEventConfig.key.game_exit_show,
				AdEventConfig.game_exit_show);
	}

	@Override
	public void showInterstitial() {
		LogUtil.debug(JNIHelper.getSdkConfig().adName,
				"===============showInterstitial===============");
	}

	@Override
	public void showBanner(String jsonlocation) {
		LogUtil.debug(JNIHelper.getSdkConfig().adName,
				">>>showBanner jsonData=" + jsonlocation);
	}

	@Override
	public void hideBanner(String jsonlocation) {

	}

	@Override
	public void initNativeBanner() {

	}

	@Override
	public void showVideo() {
		// Only reports a request event; nothing here loads or shows a video.
		JNIHelper.eventAd(YouZhiAdType.REWARD_VIDEO, YouzhiAdStatus.AD_ID_REQUEST);
	}

	@Override
	public void showFullScreenVideo() {

	}

	@Override
	public void login() {

	}

	@Override
	public void loginOut() {

	}

	@Override
	public void share() {

	}

	@Override
	public void showNativeIcon(String ad_id) {

	}

	@Override
	public void showPrivacyAgreement() {

	}

	@Override
	public void showNativeMoreGame() {
		LogUtil.debug(JNIHelper.getSdkConfig().adName, "isMoreGame 》》》》" + isMoreGame);
		// isMoreGame becomes true only in the delayed exit path below, so this usually just logs
		// the flag.
		if (isMoreGame) {
			LogUtil.debug(JNIHelper.getSdkConfig().adName, "Native: showMoreGame >>>> 调用原生更多游戏");
		}
	}

	@Override
	public void showFloatIcon(int ox, int oy) {

	}

	@Override
	public void hideFloatIcon() {

	}

	@Override
	public void gotoYSIntent() {
		Uri uri = Uri.parse("market://details?id=com.velsavex.hpryxscj.nearme.gamecenter");
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		// If nothing on the device handles the URI, startActivity throws
		// ActivityNotFoundException. Because _app is an Activity, no new-task flag is needed.
		_app.startActivity(intent);
	}

	@Override
	public void gotoMiniGameIntent() {
		// 跳转到快游戏
		Uri uri = Uri.parse("hap://game/com.velsavex.hcxssfr.kyx.nearme.gamecenter");
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		_app.startActivity(intent);
	}




private void GameCenterExit() {
}

private void initOppoAndExit() {
	// On the first call it sets isMoreGame and the global sdk_init flag on the UI thread, then
	// calls GameCenterExit a second later. Later calls go to GameCenterExit directly.
	LogUtil.debug(JNIHelper.getSdkConfig().adName, "initOppoAndExit >>>>" + JNIHelper.sdk_init);
	if (isMoreGame) {
		GameCenterExit();
	} else {
		((Activity) _app).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				isMoreGame = true;
				JNIHelper.sdk_init = true;
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						LogUtil.debug(JNIHelper.getSdkConfig().adName, "delay exit game >>>>");
						GameCenterExit();
					}
				}, 1000);
			}
		});
	}
}



}
