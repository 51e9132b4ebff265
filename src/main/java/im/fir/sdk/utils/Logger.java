/*
 * The static debug flag is shared by all callers. error logs under the tag FIR regardless of it.
 */
package im.fir.sdk.utils;

import android.util.Log;

/** info 仅在 debug 时输出 */
public class Logger {
	public static boolean debug;

	public static void error(String message) {
		Log.e("FIR", message);
	}

	public static void info(String message) {
		if (debug) {
			Log.i("FIR", message);
		}
	}
}
