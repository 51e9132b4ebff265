/*
 * MD5 hex of ts followed directly by key, with no separator.
 */
package im.fir.sdk.utils;

public class SignUtils {

	public static String sign(String ts, String key) {
		return HashUtils.hash(ts + key);
	}
}
