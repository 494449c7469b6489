package unnamed;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.Cipher;

class RsaUtil {

	// RSA public key modulus (placeholder)
	private static byte modulus[] = { 0 };

	// AQAB
	private static byte exponent[] = { 0x1, 0, 0x1 };

	/**
	 * Decrypts with the public key in chunks of getBlockSize() bytes and joins the plaintexts. Any
	 * failure is logged and null is returned.
	 */
	public static byte[] rsaDecrypt(byte[] cipherData) {

		try {
			// Both arrays are read as big-endian two's complement. A modulus whose top byte has
			// its high bit set needs a leading zero byte to stay positive.
			BigInteger mod = new BigInteger(modulus);
			BigInteger exp = new BigInteger(exponent);
			RSAPublicKeySpec keySpec = new RSAPublicKeySpec(mod, exp);

			KeyFactory keyFactory = KeyFactory.getInstance("RSA");
			PublicKey myPublicKey = keyFactory.generatePublic(keySpec);

			Cipher cipher = Cipher.getInstance("RSA/None/PKCS1Padding");
			cipher.init(Cipher.DECRYPT_MODE, myPublicKey);

			byte[] resultBytes = null;
			int j = 0;

			byte[] newBytes;
			int step = cipher.getBlockSize();

			// Each doFinal call takes exactly step bytes. With a 128-byte block, 256 input bytes
			// take two calls. A length that is not a multiple of step makes the call throw, and
			// null is returned.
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

			return resultBytes;
		} catch (Exception e) {
			Logger.exception(e);
		}

		return null;
	}

	public static byte[] decodeBase64(String data) {
		return Base64Util.decode(data);
	}
}
