/*
 * Registers the app with a remote login endpoint and serves the server-sent user configuration to
 * callers. preInit builds the shared context, parameter providers, store and config, then sends a
 * light login with login_type 0. init fills whichever of those are still null, registers lifecycle
 * callbacks once and runs startup, which holds startupLock while platform parameters are gathered
 * and then calls connect. connect starts at most one AsyncConnect at a time, and its result sets
 * connectSent, isPreInit and the stored reference id. The config getters read sdkConfig's user
 * config and return defaults when it or the key is absent.
 */
package com.velsavex.statistics;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Base64;

import com.velsavex.statistics.config.SDKConfig;
import com.velsavex.statistics.model.AppLifecycleCallbacks;
import com.velsavex.statistics.params.AndroidBasicParams;
import com.velsavex.statistics.params.AndroidImportantParams;
import com.velsavex.statistics.params.PlatformParams;
import com.velsavex.statistics.params.YwStatisticsParams;
import com.velsavex.statistics.params.base.ParamProvider;
import com.velsavex.statistics.store.DataStore;
import com.velsavex.statistics.store.SharedPrefsStore;
import com.velsavex.statistics.utils.HttpConnection;
import com.velsavex.statistics.utils.LogUtils;
import com.velsavex.statistics.utils.YwStatisticsStartup;
import com.velsavex.statistics.utils.YwStatisticsUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

public class YwAnalyticsManager {
	/**
	 * Full login: posts all tracking parameters plus network, stores the returned uid and date on
	 * success, and hands the outcome to onPostExecute on the main thread.
	 */
	private static class AsyncConnect extends AsyncTask<Void, Void, Boolean> {

		private Map<String, Object> postParams;

		@Override
		protected Boolean doInBackground(Void... params) {
			LogUtils.d(TAG, "Starting connect task");
			String responseAsString = null;
			boolean connectSent = false;

			// Any exception, such as a null app id, a failed lock or bad JSON, lands in the catch
			// and leaves connectSent false.
			try {
				// PREPARE AUTHORIZATION HEADER
				String auth = "Basic " + Base64.encodeToString(YwStatisticsUtils.appId.getBytes(), Base64.NO_WRAP | Base64.URL_SAFE);
				// The app id is sent as a Basic credential, Base64 encoded on one line with the
				// URL-safe alphabet.
				Map<String, String> headers = new HashMap<>();
				headers.put("Authorization", auth);
				// PREPARE PARAMETERS
				LogUtils.d(TAG, "Ready to connect - lock available? " + isReadyToConnect());

				// The startup runnable holds this same lock through doStartup and its connect
				// call, so this task waits until startup has finished and any platform parameters
				// are in paramProviders. startupLock is created by init, so connect must not run
				// before init.
				synchronized (startupLock) {
					LogUtils.d(TAG, "Acquired startup lock, sending connect. #network:" + network);
					postParams = getParams();
					if (!network.isEmpty()) {
						postParams.put("network", network);
					}
					// isYang picks the second host outright; otherwise isChina being false
					// switches to the alternate address of the first host.
					String apiUrl = YwStatisticsUtils.isYang ?"https://a.analytics-two.example/as/login/v3":"https://apps.analytics-one.example/as/login/v3";
					if(YwStatisticsUtils.isChina == false){
						apiUrl = YwStatisticsUtils.isYang ?"https://a.analytics-two.example/as/login/v3":"https://hya.analytics-one.example/as/login/v3";
					}
					// POST
					HttpConnection conn = new HttpConnection();

					// A null response skips all parsing, and the login counts as failed.
					responseAsString = conn.init(apiUrl, postParams, headers);
					

					if (responseAsString != null) {
						LogUtils.d(TAG, "Login result >>>" + responseAsString);
						JSONObject jsonObj = new JSONObject(responseAsString);

						// 如果还没有获得服务器配置，登陆时解析
						if (YwStatisticsUtils.initCode == -1) {
							// While initCode is still -1, pre-init has recorded no code, so this
							// login reply is parsed as the server config and any waiting callback
							// is answered.
							sdkConfig.initServerConfig(responseAsString);
							if (callback != null) {
								getSDKConfig(callback);
							}
						}
						// Success needs code 0 and a data object with uid. data.d is read after
						// uid is stored, so a missing d throws and the login counts as failed even
						// though uid was saved.
						if (jsonObj.has("code") && jsonObj.getInt("code") == 0 && jsonObj.has("data")
								&& jsonObj.getJSONObject("data").has("uid")) {

							dataStore.putInt("YzReferenceId", (jsonObj.getJSONObject("data").getInt("uid")));
							dataStore.putLong("YzRegisterDate", (jsonObj.getJSONObject("data").getLong("d")));
							connectSent = true;
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return connectSent;
		}

		@Override
		protected void onPostExecute(Boolean success) {
			LogUtils.d(TAG, "Login onPostExecute success=" + success);
			// Clearing connectTask lets a later connect start a new login. isPreInit marks that an
			// attempt has finished, so getSDKConfig then fails callbacks at once instead of
			// leaving them pending.
			connectTask = null;
			isPreInit = true;
			synchronized (connectSent) {
				connectSent.set(success);
			}
			if (success) {
				YwStatisticsEventManager.initCustomEventTimeTask();
				YwStatisticsEventManager.initEventAdTimeTask();
				// Outside isChina mode, and for every channel except the one named here, the
				// advertising id is fetched on a separate thread and reported unless
				// yzGaidReportKey is already true.
				if(YwStatisticsUtils.isChina == false && YwStatisticsUtils.channel.equals("huaweihy") == false){
					new Thread(new Runnable(){

						@Override
						public void run() {
							try{
								String googlePlayAdId = PlatformParams.GetGooglePlayAdId(context);
								LogUtils.d(TAG,"GetGooglePlayAdId fnish #googlePlayAdId="+googlePlayAdId+" #isReport="+dataStore.getBoolean("yzGaidReportKey", false));
								if(YwStatisticsUtils.isNullOrEmpty(googlePlayAdId) == false && dataStore.getBoolean("yzGaidReportKey", false) == false){
									new AsyncReportGaidConnect()
									.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
								}
							}catch(Exception e){
								e.printStackTrace();
							}
						
						}
					}).start();
				}
			} else {
				// A failed login answers a pending config callback with failure and clears it, so
				// it fires only once.
				if (callback != null) {
					callback.onFail("服务器请求失败");
					callback = null;
				}
			}
		}
	}

	/**
	 * Does nothing after init. Each earlier call rebuilds the context, providers, store and
	 * config, which init then reuses, and sends another pre-init request. Unlike init, it does not
	 * check YwStatisticsUtils.context for null first.
	 */
	public static void preInit() {
		if(isInit){
			return;
		}
		LogUtils.e(TAG, "PreInit!!");
		context = YwStatisticsUtils.context.getApplicationContext();
		paramProviders = getStandardParams(context);
		dataStore = new SharedPrefsStore(context);
		sdkConfig = new SDKConfig(dataStore);

		//监听activity生命周期
		if (!isRegisterListener) {
			registerActivityLifecycleCallbacks(context);
		}

		AsyncPreInitConnect task = new AsyncPreInitConnect();
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Pre-init login: posts only the statistics and basic parameters with login_type 0 and the
	 * stored init flag, then records the server code in initCode.
	 */
	private static class AsyncPreInitConnect extends AsyncTask<Void, Void, Boolean> {

		private Map<String, Object> postParams;

		@Override
		protected Boolean doInBackground(Void... params) {
			LogUtils.d(TAG, "Again connect task");
			String responseAsString = null;

			try {
				// PREPARE AUTHORIZATION HEADER
				String auth = "Basic " + Base64.encodeToString(YwStatisticsUtils.appId.getBytes(), Base64.NO_WRAP | Base64.URL_SAFE);
				Map<String, String> headers = new HashMap<>();
				headers.put("Authorization", auth);
				// PREPARE PARAMETERS
				postParams = new HashMap<>();
				List<ParamProvider> mParamProviders = new ArrayList<ParamProvider>();
				mParamProviders.add(new YwStatisticsParams(dataStore, context));
				mParamProviders.add(new AndroidBasicParams(context));
				for (ParamProvider provider : mParamProviders) {
					provider.apply(postParams);
				}
				// yzServerInit is stored as 0 after the first code-0 reply, so later pre-inits
				// send init=0. Before that the stored value is -1 and the field is left out.
				if(dataStore.getInt("yzServerInit", -1) > -1){
					postParams.put("init", dataStore.getInt("yzServerInit", -1));
				}
				postParams.put("login_type", 0);
				// The host choice differs from the full login: isYang wins, otherwise only the two
				// named channels get the alternate address, whatever isChina is.
				String url = "https://apps.analytics-one.example/as/login/v3";
				if(YwStatisticsUtils.isYang){
					url = "https://a.analytics-two.example/as/login/v3";
				}else{
					if(YwStatisticsUtils.channel.equals("huaweihy") || YwStatisticsUtils.channel.equals("googleplay")){
						url = "https://hya.analytics-one.example/as/login/v3";
                    }
				}
				
				// POST
				HttpConnection conn = new HttpConnection();

				responseAsString = conn.init(url, postParams, headers);
				LogUtils.d(TAG, "PreInit result >>>" + responseAsString);
				// A null or non-JSON response throws here, is swallowed, and the task returns
				// false.
				try{
					JSONObject jsonObj = new JSONObject(responseAsString);

					if (jsonObj.has("code")) {
						YwStatisticsUtils.initCode = jsonObj.getInt("code");
						if(jsonObj.has("app_data")){
							isParam = 1;
						}
						// Only code 0 stores the server config. Any other code is still kept in
						// initCode, which is then no longer -1, so AsyncConnect will not parse its
						// own reply as config.
						if(YwStatisticsUtils.initCode == 0){
							dataStore.putInt("yzServerInit", 0);
							sdkConfig.initServerConfig(responseAsString);
							if(callback != null){
								getSDKConfig(callback);
							}
							
						}
						// True whenever the reply has a code, including a non-zero code.
						return true;
					}
				}catch(Exception e){
					
				}
				return false;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}
		@Override
		protected void onPostExecute(Boolean success) {
			LogUtils.d(TAG,"preInit onPostExecute " + (success?"success":"fail"));
		}
	}

	/**
	 * Posts the statistics parameters with the advertising id as device_id, typed gaid. Success
	 * means only that the reply is JSON with a code field.
	 */
	private static class AsyncReportGaidConnect extends AsyncTask<Void, Void, Boolean> {

		private Map<String, Object> postParams;

		@Override
		protected Boolean doInBackground(Void... params) {
			LogUtils.d(TAG, "ReportGaid connect task");
			String responseAsString = null;

			try {
				// PREPARE AUTHORIZATION HEADER
				String auth = "Basic " + Base64.encodeToString(YwStatisticsUtils.appId.getBytes(), Base64.NO_WRAP | Base64.URL_SAFE);
				Map<String, String> headers = new HashMap<>();
				headers.put("Authorization", auth);
				// PREPARE PARAMETERS
				postParams = new HashMap<>();
				List<ParamProvider> mParamProviders = new ArrayList<ParamProvider>();
				mParamProviders.add(new YwStatisticsParams(dataStore,context));
				for (ParamProvider provider : mParamProviders) {
					provider.apply(postParams);
				}
				postParams.put("device_id_type", "gaid");
				postParams.put("device_id", YwStatisticsUtils.getGaid());
				
				
				
				String url = "https://report.analytics-one.example/ae/rdid";

				// POST
				HttpConnection conn = new HttpConnection();

				responseAsString = conn.init(url, postParams, headers);
				LogUtils.d(TAG, "ReportGaid result >>>" + responseAsString);
				try{
					JSONObject jsonObj = new JSONObject(responseAsString);

					if (jsonObj.has("code")) {
						return true;
					}
				}catch(Exception e){
					
				}
				return false;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}
		@Override
		protected void onPostExecute(Boolean success) {
			LogUtils.d(TAG,"ReportGaid onPostExecute " + (success?"success":"fail"));
			// A failure stores false, so the next successful login tries the report again; true
			// stops further reports.
			dataStore.putBoolean("yzGaidReportKey", success);
		}
	}

	private static int isParam = 0;

	/**
	 * Set only by init and never cleared in this class, so init and preInit return early
	 * afterwards.
	 */
	private static boolean isInit = false;

	/**
	 * Stops lifecycle callbacks from being registered twice when both preInit and init run.
	 */
	private static boolean isRegisterListener = false;

	/**
	 * Returns early if already initialised or the context is null. Objects left by preInit are
	 * kept, so a config already loaded by pre-init stays in use.
	 */
	public static void init() {
		LogUtils.w(TAG," init !!!");
		if(isInit){
			LogUtils.w(TAG,"has inited !!!");
			return ;
		}
		if (YwStatisticsUtils.context == null) {
			LogUtils.e(TAG,"YzStatisticsConfigure init erro , context is Null !!");
			return;
		}
		context = YwStatisticsUtils.context;
		isInit = true;
		startupLock = new Object();
		if(paramProviders == null){
			paramProviders = getStandardParams(context);
		}
		if(dataStore == null){
			dataStore = new SharedPrefsStore(context);
		}
		if(sdkConfig == null){
			sdkConfig = new SDKConfig(dataStore);
		}
		// The event manager gets the same config instance that the login tasks fill.
		YwStatisticsEventManager.setSdkConfig(sdkConfig);
		//监听activity生命周期
		if (!isRegisterListener) {
			registerActivityLifecycleCallbacks(context);
		}

		startup();
	}

	private static void registerActivityLifecycleCallbacks(Context context){
		isRegisterListener = true;
		LogUtils.e(TAG, "registerActivityLifecycleCallbacks , context="+context);
		// Registers on the application object from YwStatisticsUtils; the given context is passed
		// only to the callbacks object.
		YwStatisticsUtils.getApplication().registerActivityLifecycleCallbacks(new AppLifecycleCallbacks(context));
	}

	private static List<ParamProvider> paramProviders;
	private static Context context;
	private static DataStore dataStore;
	private static SDKConfig sdkConfig;
	private static YwStatisticsStartup startup;
	private static Object startupLock;
	/**
	 * Holds the result of the latest login attempt, overwritten each time one finishes.
	 */
	public final static AtomicBoolean connectSent = new AtomicBoolean(false);
	public static boolean isPreInit = false;

	public static String wrapperVersion = "2.2.0";
	
	/**
	 * Non-null while a login task is running, and cleared only in its onPostExecute.
	 */
	public static AsyncTask connectTask = null;

	static String TAG = "YwAnalyticsManager";

	public static void setDebug(boolean isDebug) {
		LogUtils.isDebug = isDebug;
	}

	/**
	 * connect is called only after doStartup returns and while startupLock is still held. The
	 * completion callback appends platform params to the shared provider list the login reads.
	 */
	private static void startup() {
		startup = new YwStatisticsStartup(context, new SharedPrefsStore(context));
		startup.callback = new YwStatisticsStartup.StartupCallback() {
			public void onStartupComplete(PlatformParams params) {
				LogUtils.d("YzStatisticsStartup", "Startup completed");
				if (params != null) {
					// A null result adds nothing, so the provider list holds no null entry.
					paramProviders.add(params);
				}
			}
		};
		YwStatisticsUtils.runAsync(new Runnable() {
			public void run() {
				synchronized (startupLock) {
					startup.doStartup();
					LogUtils.d(TAG, "Releasing startup lock");
					YwAnalyticsManager.connect();
				}
			}
		});
	}

	public static void connect() {
		LogUtils.d(TAG, "Connecting...");
		// The call is dropped if the event manager reports a connect request in progress or a
		// login task is still set.
		if ((!YwStatisticsEventManager.requestIsProcessing("connect")) && (connectTask == null)) {
			connectTask = new AsyncConnect().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			LogUtils.d(TAG, "Dropping duplicate connect call");
		}
	}

	/**
	 * Used only in a log line; false until startup exists and reports completion.
	 */
	private static boolean isReadyToConnect() {
		if (startup == null) {
			return false;
		}
		return startup.completed().get();
	}

	/**
	 * Added to the login parameters only when non-empty.
	 */
	public static String network = "";

	/**
	 * Default providers for the full login, applied in this order; startup may append one more.
	 */
	private static List<ParamProvider> getStandardParams(Context context) {
		List<ParamProvider> paramProviders = new ArrayList<ParamProvider>();
		paramProviders.add(new AndroidBasicParams(context));
		paramProviders.add(new AndroidImportantParams(context));
		paramProviders.add(new YwStatisticsParams(new SharedPrefsStore(context),context));
		return paramProviders;
	}

	private static List<ParamProvider> getAgainParams(Context context) {
		List<ParamProvider> paramProviders = new ArrayList<>();
		paramProviders.add(new AndroidImportantParams(context));
		paramProviders.add(new YwStatisticsParams(new SharedPrefsStore(context),context));
		return paramProviders;
	}

	private static void applyTrackingParams(Map<String, Object> params) {
		for (ParamProvider provider : paramProviders) {
			provider.apply(params);
		}
	}
	private static void applyStaticParams(Map<String, Object> params) {
		List<ParamProvider> paramProviders = new ArrayList<>();
		paramProviders.add(new YwStatisticsParams(new SharedPrefsStore(context),context));
		for (ParamProvider provider : paramProviders) {
			provider.apply(params);
		}
	}

	/**
	 * Returns a fresh map filled by the shared providers. A provider exception is printed, and the
	 * partly filled map is still returned.
	 */
	public static Map<String, Object> getParams() {
		return getParams(new HashMap<String, Object>());
	}

	private static Map<String, Object> getParams(Map<String, Object> params) {
		try {
			applyTrackingParams(params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return params;
	}

	/**
	 * Like getParams but only the statistics provider is applied, built from a new store.
	 */
	private static Map<String, Object> geStatictParams(Map<String, Object> params) {
		try {
			applyStaticParams(params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return params;
	}

	public static Map<String, Object> getStaticParams() {
		return geStatictParams(new HashMap<String, Object>());
	}
	/**
	 * Returns an empty JSON object if the parameter map cannot be converted.
	 */
	public static JSONObject getDeviceInfo() {
		LogUtils.d(TAG, "getDeviceInfo");
		JSONObject deviceInfo = new JSONObject();
		try{
			deviceInfo = new JSONObject(getParams());
		}catch(Exception e){

		}
		return deviceInfo;
	}
	public static Map getStatisticsParams(Context context) {
		return new YwStatisticsParams(new SharedPrefsStore(context),context).apply();
	}

	/**
	 * Holds at most one pending config request; a newer getSDKConfig call replaces it.
	 */
	private static Callback callback;
	/**
	 * Answers at once when a user config is loaded, and fails at once once a login has finished
	 * without one. Otherwise the callback waits for either login task to parse a config, or for a
	 * failed full login.
	 */
	public static void getSDKConfig(Callback _callback){
		LogUtils.d(TAG, "getSDKConfig");
		callback = _callback;
		if(callback != null && sdkConfig != null && sdkConfig.getUserConfig() != null){
			callback.onSuccess(sdkConfig.getUserConfig());
			callback = null;
		}else{
			if(isPreInit && callback != null){
				callback.onFail("SDK初始化失败！");
				callback = null;
			}
		}
	}

	/**
	 * 检查用户配置中是否存在该键
	 * @param key
	 * @return
	 */
	public static boolean checkConfigKey(String key){
		boolean result = false;
		if(sdkConfig != null && sdkConfig.getUserConfig() != null){
			result = sdkConfig.getUserConfig().has(key);
		}
		return result;
	}
	/**
	 * 检查用户配置中该键的值是否为空
	 * @param key
	 * @return
	 */
	public static boolean checkConfigIsNull(String key){
		boolean result = false;
		if(sdkConfig != null && sdkConfig.getUserConfig() != null){
			result = sdkConfig.getUserConfig().isNull(key);
		}
		return result;
	}
	/**
	 * Gives -1 when the config or key is missing, and also when the value cannot be read as an
	 * int, after printing the exception.
	 */
	public static int getConfigIntValue(String key){
		int result = -1;
		try{
			if(checkConfigKey(key)){
				result = sdkConfig.getUserConfig().getInt(key);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	
		return result;
	}
	/**
	 * Returns the raw JSON value, or null when the config or key is missing or the read fails.
	 */
	public static Object getConfigObjValue(String key){
		Object obj = null;
		try{
			if(checkConfigKey(key)){
				obj = sdkConfig.getUserConfig().get(key);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return obj;
	}
	/**
	 * False when the config or key is missing or the value is not a boolean.
	 */
	public static boolean getConfigBoolValue(String key){
		boolean result = false;
		try{
			if(checkConfigKey(key)){
				result = sdkConfig.getUserConfig().getBoolean(key);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Empty string when the config or key is missing or the read throws.
	 */
	public static String getConfigStrValue(String key) {
		String result = "";
		try {
			if (checkConfigKey(key)) {
				result = sdkConfig.getUserConfig().getString(key);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * A value that is not an array is wrapped as a one-element array of its string form, so "a,b"
	 * becomes ["a,b"]. Gives null when the key is absent.
	 */
	public static JSONArray getConfigJSONArrayValue(String key) {
		JSONArray arr = null;
		try {
			if (checkConfigKey(key)) {
				arr = sdkConfig.getUserConfig().optJSONArray(key);
				if (arr == null) {
					String j = sdkConfig.getUserConfig().getString(key);
					if (j != null) {
						arr = new JSONArray().put(j);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return arr;
	}
}
