/*
 * Reads details from Android: a string from the app's manifest meta-data, the device build fields
 * as JSON, and a Bundle holding the package name.
 */
package im.fir.sdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class ContextUtils {

	public static String getMetaData(Context context, String name) {
		try {
			Bundle metaData = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA).metaData;
			// Gives null when the app has no meta-data or the name is missing. Bundle.getString
			// also gives null when the stored value is not a String.
			return metaData == null ? null : metaData.getString(name);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public static JSONObject getDeviceInfo(Context context) throws JSONException {
		return new JSONObject().put("model", Build.MODEL).put("manufacturer", Build.MANUFACTURER)
				.put("release", Build.VERSION.RELEASE).put("sdk_int", Build.VERSION.SDK_INT);
	}

	/** 含应用包名 package_Name */
	public static Bundle getPreferences(Context context) {
		Bundle preferences = new Bundle();
		preferences.putString("package_Name", context.getPackageName());
		return preferences;
	}
}
