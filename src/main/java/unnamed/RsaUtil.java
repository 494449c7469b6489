/*
 * Turns push frames into plaintext. decodeBase64 delegates to Base64Util, and rsaDecrypt rebuilds
 * an RSA public key from the fixed modulus and exponent arrays and decrypts PKCS#1-padded chunks
 * with it. rsaDecrypt returns null when anything fails.
 */
package unnamed;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.Cipher;

class RsaUtil {

	// RSA public key modulus of the push frames' key (its private half is in the market-server stand-in)
	private static byte modulus[] = {
			0, -55, 105, -10, 18, 92, -89, 11, -4, -62, 10, -110, -117, 36, 35, 78,
			-28, 103, -45, -125, 108, 98, -26, 61, -38, 118, 38, 59, -9, 71, 107, 58,
			41, -105, 76, 27, 50, -62, -100, 63, 127, 30, 23, -15, -61, -25, -28, -46,
			71, -97, -40, 123, 5, 26, 33, 123, 28, 60, 46, -79, -116, -39, -45, -124,
			-6, -48, -20, 92, -3, 86, 63, 57, 113, 61, 54, -85, -67, 18, -58, -54,
			-124, -66, 25, 123, 58, 7, -10, -77, -124, -10, 113, -80, 12, -15, 61, 41,
			-36, -69, -111, 77, -89, -15, 79, -46, -31, -65, 122, -22, -53, 21, -24, -66,
			104, 29, -116, 125, -85, -42, 15, -3, 98, -15, 13, -21, 88, -12, 74, -78,
			91 };

	// AQAB
	private static byte exponent[] = { 0x1, 0, 0x1 };

	public static byte[] rsaDecrypt(byte[] cipherData) {

		try {
			// new BigInteger(byte[]) reads big-endian two's-complement bytes; the leading 0 keeps
			// the value positive although the next byte is negative.
			BigInteger mod = new BigInteger(modulus);
			BigInteger exp = new BigInteger(exponent);
			RSAPublicKeySpec keySpec = new RSAPublicKeySpec(mod, exp);

			KeyFactory keyFactory = KeyFactory.getInstance("RSA");
			PublicKey myPublicKey = keyFactory.generatePublic(keySpec);

			// If no installed provider accepts this transformation, getInstance throws and the
			// catch makes the method return null.
			Cipher cipher = Cipher.getInstance("RSA/None/PKCS1Padding");
			cipher.init(Cipher.DECRYPT_MODE, myPublicKey);

			byte[] resultBytes = null;
			int j = 0;

			byte[] newBytes;
			// step is the provider's block size for this cipher; each doFinal call decrypts
			// exactly one chunk of that length.
			int step = cipher.getBlockSize();

			// For 256 input bytes and a step of 128, two chunks decrypt at offsets 0 and 128 and
			// their plaintexts are concatenated. A short last chunk makes doFinal throw, and the
			// method then returns null.
			for (j = 0; j < cipherData.length; j += step) {
				newBytes = cipher.doFinal(cipherData, j, step);
				if (resultBytes != null) {
					byte[] tmp = new byte[resultBytes.length + newBytes.length];
					System.arraycopy(resultBytes, 0, tmp, 0, resultBytes.length);
					System.arraycopy(newBytes, 0, tmp, resultBytes.length, newBytes.length);
					resultBytes = tmp;
				} else {
					resultBytes = newBytes;
				}
			}

			if (j < cipherData.length) {
				newBytes = cipher.doFinal(cipherData);
				if (resultBytes != null) {
					byte[] tmp = new byte[resultBytes.length + newBytes.length];
					System.arraycopy(resultBytes, 0, tmp, 0, resultBytes.length);
					System.arraycopy(newBytes, 0, tmp, resultBytes.length, newBytes.length);
					resultBytes = tmp;
				} else {
					resultBytes = newBytes;
				}
			}

			// An empty input never enters the loop, so null is returned.
			return resultBytes;
		} catch (Exception e) {
			Logger.exception(e);
		}

		return null;
	}

	/**
	 * ConnectTask passes the decoded bytes straight to rsaDecrypt.
	 */
	public static byte[] decodeBase64(String data) {
		return Base64Util.decode(data);
	}
}
