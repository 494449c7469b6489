package unnamed;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.Random;

public class RsaKeyPair {

    private BigInteger prime1;
    private BigInteger modulus;

    private BigInteger privateExponent;

    private BigInteger publicKey;

    private String hexString;
    private byte[] encodedBytes;
    BigInteger input;
    BigInteger decrypted;

    public RsaKeyPair(int keySize) {

        Random rnd = new SecureRandom();

        // keySize is a byte count; the same buffer is refilled for each of the three values.
        byte[] bytes = new byte[keySize];
        rnd.nextBytes(bytes);
        // The top byte becomes 0x00..0x3f, e.g. 0xff & 0x3f = 0x3f, below the modulus top byte
        // range set next.
        bytes[0] &= 0x3f; // clamp first to be small
        bytes[keySize - 1] |= 0x01; // always make odd
        prime1 = new PaddedBigInteger(bytes);

        rnd.nextBytes(bytes);
        bytes[0] &= 0x7f;
        // Masking with 0x7f and then setting 0x40 puts the top byte in 0x40..0x7f: the sign bit is
        // clear and the next bit is set.
        bytes[0] |= 0x40; // clamp first one to always be large
        bytes[keySize - 1] |= 0x01; // always make odd
        modulus = new PaddedBigInteger(bytes);

        rnd.nextBytes(bytes);
        // The top byte becomes 0x00..0x7f, so the sign bit is always clear.
        bytes[0] &= 0x7f; // keep positive
        bytes[keySize - 1] |= 0x01; // always make odd
        privateExponent = new PaddedBigInteger(bytes);

        publicKey = prime1.modPow(privateExponent, modulus);

    }

    /**
     * Caller values are used as given, without the clamping done in the other constructor.
     */
    public RsaKeyPair(final PaddedBigInteger p, final PaddedBigInteger n, final PaddedBigInteger d) {
        prime1 = p;
        modulus = n;
        privateExponent = d;
        publicKey = prime1.modPow(privateExponent, modulus);
    }

    public BigInteger getPrime1() {
        return prime1;
    }

    public BigInteger getModulus() {
        return modulus;
    }

    public BigInteger getPublicKey() {
        return publicKey;
    }

    public byte[] getEncodedBytes() {
        return encodedBytes;
    }

    public String getHexString() {
        return hexString;
    }

    public BigInteger getPrivateExponent() {
        return privateExponent;
    }

    public BigInteger getDecrypted() {
        return decrypted;
    }

    public BigInteger getInput() {
        return input;
    }

    /**
     * Stores val to the privateExponent mod modulus in decrypted, then keeps the HashUtil digest of
     * that result as hex.
     */
    public void encrypt (final PaddedBigInteger val){

        input = val;
        decrypted = val.modPowPadded(privateExponent, modulus);

        // digest the result and keep it as hex text bytes
        encodedBytes = HashUtil.digest(decrypted.toByteArray());

        final StringBuffer sb = new StringBuffer();

        for (int i=0; i<encodedBytes.length; i++){
            final String hex = Integer.toHexString(0xFF & encodedBytes[i]);
            // Pads single-digit bytes, so each byte gives two chars: 0x0a becomes "0a", and 16
            // bytes give 32 chars.
            if (hex.length() == 1) {
                sb.append('0').append(hex);
            } else {
                sb.append(hex);
            }
        }

        hexString = sb.toString();
        // encodedBytes now holds the hex text as bytes, not the raw digest.
        encodedBytes = hexString.getBytes();
    }

}
