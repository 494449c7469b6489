/*
 * Triple DES (DESede) implementation of the string cipher, with static helpers that encrypt or
 * decrypt UTF-8 text under a password string.
 */
package unnamed;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class DesCipher extends BaseCipher {

	@Override
	public final byte[] encrypt(byte[] rawKey, byte[] clear) {
		byte[] encrypted = null;
		try {
			// The password bytes are used directly as the DESede key, so a length the cipher
			// rejects fails at init, is logged, and null is returned.
			SecretKeySpec skeySpec = new SecretKeySpec(rawKey, "DESede");
			// Only the algorithm name is given, so mode and padding are the provider defaults;
			// encrypt and decrypt stay compatible because both use the same name.
			Cipher cipher = Cipher.getInstance("DESede");
			cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
			encrypted = cipher.doFinal(clear);
		} catch (Exception e) {
			Logger.error(e);
		}
		return encrypted;
	}

	@Override
	public final byte[] decrypt(byte[] rawKey, byte[] encrypted) {
		byte[] decrypted = null;
		try {
			SecretKeySpec skeySpec = new SecretKeySpec(rawKey, "DESede");
			Cipher cipher = Cipher.getInstance("DESede");
			cipher.init(Cipher.DECRYPT_MODE, skeySpec);
			decrypted = cipher.doFinal(encrypted);
		} catch (Exception e) {
			Logger.error(e);
		}
		return decrypted;
	}

	public static final String decryptText(String encryptText, String password) {
		String result = null;
		try {
			result = new DesCipher().decryptString(password, encryptText, "UTF-8");
		} catch (Exception e) {
			Logger.error(e);
		}
		return result;
	}

	public static final String encryptText(String plainText, String password) {
		String result = null;
		try {
			result = new DesCipher().encryptString(password, plainText, "UTF-8");
		} catch (Exception e) {
			Logger.error(e);
		}
		return result;
	}
}
