/*
 * RC4 stream cipher: the constructor runs the key schedule into a 256-entry box, and crypt draws
 * its keystream from a fresh copy of that box. Every call therefore starts from the same state,
 * and applying crypt twice restores the input.
 */
package unnamed;

public class Rc4Cipher {
    private byte[] key;
    private byte[] sbox;

    /**
     * @param key cipher key
     */
    public Rc4Cipher(byte[] key) {
        this.key = key;
        sbox = new byte[256];

        for (int i = 0; i < sbox.length; i++) {
            sbox[i] = (byte) (i & 0xFF);
        }
        for (int i = 0, j = 0; i < sbox.length; i++) {
            // sbox holds signed bytes, so the sum can be negative; % then & 0xFF maps it into
            // 0..255, for example 0 + (-56) + 10 = -46, which becomes 210. An empty key makes i %
            // key.length throw ArithmeticException.
            j = (j + sbox[i] + this.key[i % this.key.length]) % sbox.length & 0xFF;
            swap(sbox, i, j);
        }

    }

    private void swap(byte[] t, int p, int q) {
        byte temp = t[p];
        t[p] = t[q];
        t[q] = temp;
    }

    public byte[] crypt(byte[] data) {
        byte[] dec = new byte[data.length];
        // Working on a clone leaves the scheduled box untouched for the next call.
        byte[] sbox = this.sbox.clone();
        int u = 0, v = 0;
        for (int i = 0; i < data.length; i++) {
            u += 1;
            u %= sbox.length;
            v = (v + sbox[u]) % sbox.length & 0xFF;
            swap(sbox, u, v);
            // The output index is masked the same way as j.
            dec[i] = (byte) (data[i] ^ sbox[((sbox[u] + sbox[v]) % sbox.length & 0xFF)]);
        }
        return dec;
    }

    public byte[] process(byte[] data) {
        return (crypt(data));
    }
}
