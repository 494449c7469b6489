/*
 * Gives the phone field focus and a visible cursor, then asks the activity to show the keyboard
 * for it; as a Runnable it can be posted to run later.
 */
package unnamed;

import com.priravan.market.ui.CellPhoneNumRegisterActivity;

// 弹出输入法的实现
public class FocusRunnable implements Runnable {
    final CellPhoneNumRegisterActivity activity;

    public FocusRunnable(CellPhoneNumRegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        CellPhoneNumRegisterActivity.getPhoneEdit(activity).setFocusable(true);
        CellPhoneNumRegisterActivity.getPhoneEdit(activity).requestFocus();
        CellPhoneNumRegisterActivity.getPhoneEdit(activity).setCursorVisible(true);
        // The focus settings come before showKeyboardFor, which is given the field that now has
        // focus.
        CellPhoneNumRegisterActivity.getPhoneEdit(activity).setFocusableInTouchMode(true);
        CellPhoneNumRegisterActivity.showKeyboardFor(activity, CellPhoneNumRegisterActivity.getPhoneEdit(activity));
    }

}
