/*
 * RSA-encrypts text or bytes with the bundled PKCS#8 private key and returns Base64. Input is
 * split into chunks of at most 117 bytes, each chunk is encrypted separately with PKCS#1 padding,
 * and the ciphertexts are concatenated.
 */
package unnamed;

import java.io.UnsupportedEncodingException;
import java.security.KeyFactory;
import java.security.spec.PKCS8EncodedKeySpec;

import javax.crypto.Cipher;

public class RsaCipher {
	
	// private half of the key pair made for the ROM report (its public half is in the market-server stand-in)
	private static String privateKeyA = "MIICdwIBADANBgkqhkiG9w0BAQEFAASCAmEwggJdAgVVVfUACD7o2OKH/BUgZ3/TQDnWrCMSKz3G9azXmQ5q4JSvJ7n/wACDZNo0qdZd01B6WSX4Ov7VgpIibEmBA9rBXDYXAi6+l6aescvjhx7WnQ/hCyYvEvOVg1avtf03o2+sasTzc2rA1JSlCNI+xRuhSHg8zpRw5v/B8ju220lF68WxmqYWWhRBUEBKmSA5XZhdEK9mM5zuVknYEhfSQ/HbkQ5CeueqX37dHPgCZVlqe1lmGB9uHEyPSoi6DnID/vjmn/tQE0gjjcQCGKSTvjShi316pkMDJM74NhbapYmZeeG7ByTzZnJVoeOVmNuwfsrDL4pDNR618Lp+5CxFITjQjM2A7QXfIXVH5TLeUDNBCD4GL0cvc14xM8tVHdixD9/MFyi/JGaqERlyB6ilALw+TaVPgClAUJTMFIIduZMNtlt+EViXhoJ40dg9IKShYjWKOBSyMCcnx4lDHCtiLpqg6RKFJxTV43OdSgxE/V6/q1Qqtm4LUhRLIYTpf2ssZ8Fq2mWwz5qNi7fJLZ/feXGzf/ERVbCwfnHZWntYxbaSPxpk0abO6nTpZQ6IgoYRSPjvB+0aUOlEizucdPFnizYWYzRpMUgnJ593RWuEkWiadL3RJXMxPlTHxT3dfWNssRjO3j3iWEvNmhffle6dw1GenSchjhgVxj1y5nst/d1Vcna9HFHRxLMbqFiVS1MKDZIOqMolbHFpUQWQMLqmU0jWjqumYy8yVD1TtCDSANe9FC6VAaMnWuytOniGllGiNwSK4q9PVdAU7WTRYU22fpb9DaNBncJEFhanLww=";
	private static String privateKeyB = "PRIVATE_KEY_B_PLACEHOLDER";

	private static String encryptString(String data, String key, int strSize) {
		String out = null;
		try {
			out = encryptBytes(data.getBytes("UTF-8"), key, strSize);
		} catch (UnsupportedEncodingException e) {
		}
		return out;
	}

	private static String encryptBytes(byte[] bytes, String key, int strSize) {
		byte[] result = null;
		try {
			KeyFactory keyFactory = KeyFactory.getInstance("RSA");
			Cipher cipher = Cipher.getInstance("RSA/None/PKCS1Padding");
			// The Base64 key string is decoded and parsed as PKCS#8 on every call.
			cipher.init(Cipher.ENCRYPT_MODE, keyFactory.generatePrivate(new PKCS8EncodedKeySpec(fromBase64(key))));
			int inputLen = bytes.length;
			int offSet = 0;
			byte[] cache;
			int dataLen = 0;

			// encrypt block by block, at most strSize bytes per block
			while (offSet < inputLen) {
				// Each full chunk takes strSize bytes and the last chunk takes the remainder. For
				// example, 300 bytes with 117 gives chunks of 117, 117 and 66, producing three
				// cipher blocks joined in order.
				if (inputLen - offSet > strSize) {
					dataLen = strSize;
				} else {
					dataLen = inputLen - offSet;
				}
				cache = cipher.doFinal(bytes, offSet, dataLen);
				// Each doFinal output is appended by copying into a new array, so the result grows
				// by one cipher block per chunk.
				if (result == null) {
					result = cache;
				} else {
					byte[] resultCache = new byte[result.length + cache.length];
					System.arraycopy(result, 0, resultCache, 0, result.length);
					System.arraycopy(cache, 0, resultCache, result.length, cache.length);
					result = resultCache;
				}
				offSet += dataLen;
			}
		} catch (Exception e) {
			Logger.error(e);
		}

		return toBase64(result);
	}

	public static String encrypt(String data) {
		// 117 is a 128-byte RSA block less the 11 bytes PKCS#1 padding needs, so this limit
		// assumes a 1024-bit key.
		return encryptString(data, privateKeyA, 117);
	}

	public static String encrypt(byte[] bytes) {
		return encryptBytes(bytes, privateKeyA, 117);
	}

	private static String toBase64(byte[] data) {
		return Base64Util.encode(data);
	}

	private static byte[] fromBase64(String data) {
		return Base64Util.decode(data);
	}
}
