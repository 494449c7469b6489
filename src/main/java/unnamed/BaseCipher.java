/*
 * Converts strings to Base64 ciphertext and back: subclasses supply the byte-level encrypt and
 * decrypt, and the final string methods wrap them with charset conversion and Base64.
 */
package unnamed;

/**
 * Base class for ciphers. This is a common encode/decode interface for various ciphers.
 */
public abstract class BaseCipher {
    protected abstract byte[] encrypt(byte[] password, byte[] clear);

    protected abstract byte[] decrypt(byte[] password, byte[] encrypted);

    public final String encryptString(String password, String clear, String encoding) {
        String encrypted = null;
        try {
            // Password bytes use the platform default charset while the clear text uses the given
            // encoding; any exception is swallowed and null is returned.
            encrypted = Base64Util.encode(encrypt(password.getBytes(), clear.getBytes(encoding)));
        } catch (Exception e) {
        }
        return encrypted;
    }

    public final String decryptString(String password, String encrypt, String encoding) {
        String result = null;
        try {
            result = new String(decrypt(password.getBytes(), Base64Util.decode(encrypt)), encoding);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
