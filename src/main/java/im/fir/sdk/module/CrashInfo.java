/*
 * Builds the crash JSON from the static title and stackTrace, which CrashHandler sets. When FIR
 * has a custom map, that map is added under customize.
 */
package im.fir.sdk.module;

import im.fir.sdk.FIR;

import org.json.JSONException;
import org.json.JSONObject;

/** 最近一次崩溃，及用户自定义的 error tags */
public class CrashInfo {
	public static String title, stackTrace;

	public static JSONObject toJson() throws JSONException {
		JSONObject json = new JSONObject().put("title", title).put("stackTrace", stackTrace);
		if (FIR.getCustomizeValue() != null) {
			json.put("customize", new JSONObject(FIR.getCustomizeValue()));
		}
		return json;
	}
}
