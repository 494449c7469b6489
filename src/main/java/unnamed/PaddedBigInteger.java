/*
 * BigInteger whose byte array form is left-padded with zero bytes to at least 64 bytes. Its modPow
 * returns another PaddedBigInteger, so results keep the padded byte form.
 */
package unnamed;

import java.math.BigInteger;

public class PaddedBigInteger extends BigInteger {

    public PaddedBigInteger(byte[] bytes) {
        super(bytes);
    }

    public PaddedBigInteger(String value, int radix) {
        super(value, radix);
    }

    public PaddedBigInteger(String value) {
        super(value);
    }

    @Override
    public BigInteger modPow(BigInteger bigInteger, BigInteger bigInteger1) {
        return modPowPadded(bigInteger, bigInteger1);
    }

    @Override
    public byte[] toByteArray() {
        byte[] bytes = super.toByteArray();
        return padBytes(bytes);
    }

    public PaddedBigInteger modPowPadded(BigInteger bigInteger, BigInteger bigInteger1) {
        BigInteger bigInteger2 = super.modPow(bigInteger, bigInteger1);
        // The result is rebuilt from its decimal string to become a PaddedBigInteger; the numeric
        // value stays the same.
        return new PaddedBigInteger(bigInteger2.toString());
    }

    private byte[] padBytes(byte[] bytes) {
        int PADDING_LENGTH = 64;
        // Example: a 62-byte array gives paddingCount 2, so the result is two zero bytes followed
        // by the 62 original bytes; arrays of 64 bytes or more come back unchanged.
        int paddingCount = PADDING_LENGTH - bytes.length;
        // 64 * 8 = 512 bits
        if (paddingCount > 0) {
            byte[] paddedBytes = new byte[PADDING_LENGTH];
            for (int i = 0; i < paddingCount; i++) {
                paddedBytes[i] = 0;
            }
            System.arraycopy(bytes, 0, paddedBytes, paddingCount, bytes.length);
            return paddedBytes;
        } else {
            return bytes;
        }
    }
}
