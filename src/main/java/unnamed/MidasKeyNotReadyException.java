/*
 * Checked exception with a fixed message and no other state.
 */
package unnamed;

public class MidasKeyNotReadyException extends Exception {
    public MidasKeyNotReadyException() {
        super("S-Key not ready yet to start Midas.");
    }
}
