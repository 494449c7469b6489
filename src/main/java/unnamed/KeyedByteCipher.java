/*
 * Symmetric byte cipher. Each byte is shifted by the sum of one byte from each key, with both keys
 * cycling independently from their start, and decrypt subtracts the same sums. Keys are turned
 * into bytes with the platform default charset, so both sides must use the same charset.
 */
package unnamed;

public class KeyedByteCipher implements Crypter
{
    public KeyedByteCipher(String key1, String key2)
    {
        this.key1 = key1;
        this.key2 = key2;
    }

    @Override
    public byte[] encrypt(byte input[])
    {
        return shift(input, 1);
    }

    /** Adds (sign 1) or takes away (sign -1) the two keys' bytes, cycling through each key. */
    private byte[] shift(byte input[], int sign)
    {
        byte output[] = new byte[input.length];
        byte key1Bytes[] = key1.getBytes();
        byte key2Bytes[] = key2.getBytes();
        int i = 0;
        int j = 0;
        for (int k = 0; k < input.length; k++)
        {
            if (i == key1Bytes.length)
                i = 0;
            if (j == key2Bytes.length)
                j = 0;
            // Example: input 10 with key bytes 3 and 4 gives 17, and decrypting gives 17 - 7 = 10.
            // The byte cast keeps only the low eight bits, so 120 + 20 wraps to -116, and -116 -
            // 20 = -136 wraps back to 120.
            output[k] = (byte)((input[k] + sign * (key1Bytes[i] + key2Bytes[j])) % 256);
            i++;
            j++;
        }

        return output;
    }

    @Override
    public byte[] decrypt(byte input[])
    {
        return shift(input, -1);
    }

    private String key1;
    private String key2;
}
