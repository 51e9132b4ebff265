/*
 * The signum 1 makes BigInteger read the digest as unsigned. %032x pads back any leading zero
 * digits.
 */
package im.fir.sdk.utils;

import java.math.BigInteger;
import java.security.MessageDigest;

public class HashUtils {

	/** 32 位小写十六进制的 MD5 */
	public static String hash(String text) {
		try {
			byte[] md5 = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			return String.format("%032x", new BigInteger(1, md5));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
