/*
 * Runnable that holds a registration activity and one EditText and, when run, has the activity
 * show the keyboard for that field; posting it defers the request until the runnable executes.
 */
package unnamed;

import android.widget.EditText;

import com.priravan.market.ui.CellPhoneNumRegisterActivity;

public class ShowInputRunnable implements Runnable {
    public ShowInputRunnable(CellPhoneNumRegisterActivity cellPhoneNumRegisterActivity, EditText editText) {
        this.activity = cellPhoneNumRegisterActivity;
        this.inputField = editText;
    }

    final CellPhoneNumRegisterActivity activity;
    final EditText inputField;

    @Override
    public void run() {
        CellPhoneNumRegisterActivity.showKeyboardFor(activity, this.inputField);
    }
}
