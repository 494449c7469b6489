/*
 * Text watcher that, after every edit of the field it is attached to, asks the registration
 * activity to re-check its input; the other two callbacks do nothing.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import com.priravan.market.ui.CellPhoneNumRegisterActivity;

public class ButtonStateWatcher implements TextWatcher {
    public ButtonStateWatcher(CellPhoneNumRegisterActivity cellPhoneNumRegisterActivity) {
        this.activity = cellPhoneNumRegisterActivity;
    }

    final CellPhoneNumRegisterActivity activity;

    @Override
    public void onTextChanged(CharSequence charsequence, int i, int j, int k) {
    }

    @Override
    public void beforeTextChanged(CharSequence charsequence, int i, int j, int k) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // This runs on every change, so the check always sees the current text.
        CellPhoneNumRegisterActivity.isInputValidFor(activity);
    }
}
