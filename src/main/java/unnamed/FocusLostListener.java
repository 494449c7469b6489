/*
 * Single-method callback interface, called with no arguments on focus loss.
 */
package unnamed;

/**
 * Told when the phone input of a PrizePhoneForm loses focus.
 */
public interface FocusLostListener {

    public void onFocusLost();
}
