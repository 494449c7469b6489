/*
 * Static helpers over android.util.Base64. encode(byte[]) and decode use the standard alphabet,
 * encode(String) uses the URL-safe one, and decode(String, String) also converts the bytes to text
 * in the given charset.
 */
package unnamed;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

/**
 * Base64 for the ciphers (standard alphabet, one line) and for names turned into file names
 * (URL-safe alphabet, no padding).
 */
public class Base64Util {

	// null for null: RsaCipher hands over null when nothing was encrypted (a failure, or empty data).
	public static String encode(byte[] data) {
		return data == null ? null : Base64.encodeToString(data, Base64.NO_WRAP);
	}

	/**
	 * The UTF-8 bytes of text, encoded so that the result can be used as a file name.
	 */
	public static String encode(String text) {
		try {
			return Base64.encodeToString(text.getBytes("UTF-8"), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is always supported, so this branch only turns the checked exception into an
			// unchecked one.
			throw new IllegalStateException(e);
		}
	}

	public static byte[] decode(String data) {
		return Base64.decode(data, Base64.DEFAULT);
	}

	public static String decode(String data, String charset) {
		try {
			return new String(decode(data), charset);
		} catch (UnsupportedEncodingException e) {
			// An unknown charset returns null. Malformed Base64 input still throws from decode.
			Logger.logException(e);
			return null;
		}
	}
}
