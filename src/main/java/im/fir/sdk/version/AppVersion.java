/*
 * Both checks call FirDataClient.requestVersion with the caller's callback. The last argument
 * selects the check: 0 with the token for checkFIRVersion, or 1 with null for checkStoreVersion.
 */
package im.fir.sdk.version;

import android.content.Context;

import im.fir.sdk.callback.VersionCheckCallback;
import im.fir.sdk.data.FirDataClient;

public class AppVersion {

	public static void checkFIRVersion(Context context, String packageName, String token,
			VersionCheckCallback callback) {
		FirDataClient.getInstance().requestVersion(callback, packageName, token, 0);
	}

	public static void checkStoreVersion(Context context, String packageName,
			VersionCheckCallback callback) {
		FirDataClient.getInstance().requestVersion(callback, packageName, null, 1);
	}
}
