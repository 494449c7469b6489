/*
 * Runnable that hides the soft keyboard through hideInputMethodManagerKeyStore and then finishes
 * the registration activity.
 */
package unnamed;

import com.priravan.market.ui.CellPhoneNumRegisterActivity;

public class FinishRunnable implements Runnable {

    public FinishRunnable(CellPhoneNumRegisterActivity cellPhoneNumRegisterActivity) {
        this.activity = cellPhoneNumRegisterActivity;
    }
    final CellPhoneNumRegisterActivity activity;

    @Override
    public void run() {
        // The keyboard is hidden first, while the activity is still alive.
        activity.hideInputMethodManagerKeyStore();
        activity.finish();
    }
}
