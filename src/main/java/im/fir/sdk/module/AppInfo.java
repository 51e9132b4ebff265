/*
 * Static package and version strings; org.json's put drops any key whose value is null.
 */
package im.fir.sdk.module;

import org.json.JSONException;
import org.json.JSONObject;

public class AppInfo {
	public static String packageName, versionCode, versionName;

	public static JSONObject toJson() throws JSONException {
		return new JSONObject().put("packageName", packageName).put("versionCode", versionCode)
				.put("versionName", versionName);
	}
}
