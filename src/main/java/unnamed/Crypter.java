/*
 * Byte-array encrypt and decrypt contract; either call may throw MidasKeyNotReadyException.
 */
package unnamed;

public interface Crypter {
    byte[] decrypt(byte[] bArr) throws MidasKeyNotReadyException;

    byte[] encrypt(byte[] bArr) throws MidasKeyNotReadyException;
}
