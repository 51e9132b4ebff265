/*
 * Entry point of the SDK. init validates a general key, taken from the static field or from
 * manifest meta-data, and posts an activation payload. Only after that does it create the crash
 * handler and the shared map that all custom-value methods use, so init must succeed before those
 * methods are called. Update checks read the stored package name and hand it to AppVersion.
 * buildCrashData assembles the signed JSON body that the activation request sends.
 */
package im.fir.sdk;

import android.content.Context;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager.NameNotFoundException;

import im.fir.sdk.callback.FIRResultCallback;
import im.fir.sdk.callback.VersionCheckCallback;
import im.fir.sdk.crash.CrashHandler;
import im.fir.sdk.data.FirDataClient;
import im.fir.sdk.module.AppInfo;
import im.fir.sdk.module.CrashInfo;
import im.fir.sdk.utils.ContextUtils;
import im.fir.sdk.utils.HashUtils;
import im.fir.sdk.utils.Logger;
import im.fir.sdk.utils.SignUtils;
import im.fir.sdk.version.AppVersion;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class FIR {

	/** SDK 版本号 */
	public static String SDK_VERSION = "1.2.5";

	/** 通用 key，未设置时从 meta-data BUG_HD_SDK_GENERAL_KEY 读取 */
	public static String GENERAL_KEY;

	public static String OID; 

	private static CrashHandler handler;
	/**
	 * Holds the custom key/value tags; it is created in init together with the crash handler.
	 */
	private static Map globalMap;

	/**
	 * 校验 key，发送激活信息并注册崩溃处理
	 * @param context
	 */

	public static void init(Context context) {

		// A rejected key stops init here, so neither the crash handler nor the custom-value map is
		// created.
		if (!initSdk(context)){
			Logger.error("init sdk error");
			return;
		}

		handler = new CrashHandler(context);
		globalMap = new HashMap();
	}

	/**
	 * 检查版本更新
	 * @param context
	 * @param token   fir.im token
	 * @param callback
	 */
	public static void checkForUpdateInFIR(final Context context,String token,
			final VersionCheckCallback callback) {
		String pkgName = ContextUtils.getPreferences(context).getString("package_Name"); 
		AppVersion.checkFIRVersion(context, pkgName, token, callback); 
	}

	/**
	 * 检查豌豆荚是否有可用的版本
	 * @param context
	 * @param callback
	 */
	public static void checkForUpdateInAppStore(final Context context,final VersionCheckCallback callback) {
		String pkgName = ContextUtils.getPreferences(context).getString("package_Name");
		AppVersion.checkStoreVersion(context, pkgName, callback);
	}

	/**
	 * 判断调用者是否正确设置init key
	 * @param context
	 * @return
	 */
	private static boolean initSdk(Context context) {

		// A key set in code before init takes precedence; meta-data is read only when the field is
		// still null.
		if (FIR.GENERAL_KEY == null){
			FIR.GENERAL_KEY  = ContextUtils.getMetaData(context, "BUG_HD_SDK_GENERAL_KEY");  

		}

		// The literal placeholder value is rejected the same way as an empty key.
		if ( (FIR.GENERAL_KEY == null || 
				FIR.GENERAL_KEY.equals("") || FIR.GENERAL_KEY.equals("YOUR_GENERAL_KEY"))){
			Logger.error("Please enter your general_key,init error!");
			return false;
		}
		else if (FIR.GENERAL_KEY == null){
			Logger.error("Please enter your general_key,init error!");
			return false;
		}else{
			String key = FIR.GENERAL_KEY;
			// 前 16 位为 id，16~32 位须与 id 的哈希相符
			if (key.length() < 32){
				Logger.error(
						"invaild general_key,init error!"); 
				return false;
			}
			// Only the first 32 characters are checked, so characters beyond them do not affect
			// validity.
			String id = key.substring(0, 16);
			String token = key.substring(16, 32);
			// The second half must equal characters 16 to 31 of the hash of the id with a fixed
			// suffix appended, so a key whose 16-character id was altered fails.
			boolean isValid = token.equals(HashUtils.hash(id + "block").substring(16, 32));
			if (!isValid){
				Logger.error(
						"invaild general_key,init error!"); 
				return false;
			}
			// The activation is posted only once the key passes, and its outcome does not change
			// the true returned.
			sendRequest(context, FIR.GENERAL_KEY); 
		}

		return true;
	}

	/**
	 * 用户自定义一些error tags
	 * @param key
	 * @param value
	 */
	public static void addCustomizeValue(String key,String value) {
		try{
			// A null value is stored as the string "null", so this method never puts a null value
			// into the map.
			if (value == null){
				value = "null";
			}
			globalMap.put(key, value);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 移除指定key的错误信息
	 * @param key
	 */
	public static void removeCustomizeValue(String key) {
		if (key == null || !globalMap.keySet().contains(key)){
			return;
		}

		getCustomizeValue().remove(key);
	}

	/**
	 * 移除所有错误信息
	 */
	public static void removeAllCustomizeValue() {
		getCustomizeValue().clear();
	}
	/**
	 * 获取用户自定义的错误信息
	 */
	public static Map getCustomizeValue() {
		// Returns the live map itself, so changes made by callers show up in later reads and in
		// the remove methods.
		return globalMap;
	}

	/**
	 * 发送用户激活信息
	 * @param context
	 * @param key
	 */
	private static void sendRequest(Context context, String key) {
		// The preference entry is keyed by the hash of the general key and is removed with a
		// synchronous commit before the activation is posted.
		String keyInSharedPreferences = HashUtils.hash(key);
		Editor editor = context.getSharedPreferences("FIR_SDK", Context.MODE_PRIVATE).edit();
		editor.remove(keyInSharedPreferences);
		editor.commit();
		try {
			// The response is only logged through SendResultCallback.
			FirDataClient.getInstance().postActivation(context, new StringEntity(
					buildCrashData(context)), new SendResultCallback());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	public static void setDebug(boolean debug){
		Logger.debug = debug;
	}
	/**
	 * 设置错误的json信息
	 * @param context
	 * @return
	 */
	public static String buildCrashData(Context context) {
		try {
			JSONObject device = ContextUtils.getDeviceInfo(context);

			AppInfo.packageName = context.getPackageName();
			AppInfo.versionCode = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionCode + "";
			AppInfo.versionName = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
			JSONObject app = AppInfo.toJson();

			JSONObject crash = CrashInfo.toJson();
			// The timestamp is in seconds, e.g. 5500 ms becomes 5, and the same string is both
			// sent and signed with the key.
			long ts = System.currentTimeMillis() / 1000L;
			JSONObject json = new JSONObject();
			json.put("app", app);
			json.put("crash", crash);
			json.put("device", device);
			json.put("ts", String.valueOf(ts));
			json.put("key", GENERAL_KEY);
			json.put("request_id", UUID.randomUUID().toString());
			json.put("sign", SignUtils.sign(String.valueOf(ts), GENERAL_KEY));
			return json.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		// Reached when JSON building or the package lookup fails; the caller then receives null
		// instead of a body.
		return null;
	}

	/**
	 * Logs the server response or the exception from the activation post; nothing else reads its
	 * result.
	 */
	private static class SendResultCallback extends FIRResultCallback {
		@Override
		public void onSuccess(String content) {
			Logger.info("activation sent: " + content);
		}

		@Override
		public void onFail(Exception exception) {
			Logger.error("activation not sent: " + exception);
		}
	}
}
