/*
 * Single-method callback, with no arguments, for the submit tap.
 */
package unnamed;

/**
 * Told when the submit button of a PrizePhoneForm is tapped.
 */
public interface OnSubmitListener {

    public void onSubmit();
}
