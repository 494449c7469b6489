/*
 * Runnable that moves focus to the old-password field and toggles the soft keyboard for it.
 */
package unnamed;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import com.priravan.market.ui.ChangePasswordActivity;

public class FocusInputRunnable2 implements Runnable {
    public FocusInputRunnable2(ChangePasswordActivity changePasswordActivity) {
        this.activity = changePasswordActivity;
    }

    final ChangePasswordActivity activity;

    @Override
    public void run() {
        ChangePasswordActivity.getOldPwdEdit(activity).requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard state: with show flags 0 it opens if hidden, and
        // HIDE_NOT_ALWAYS governs hiding if it was already open.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
