/*
 * Watches a register screen field and sets the password field's input type. When the text becomes
 * one character through an edit at position 0, the visibility check box chooses between a visible
 * and a hidden password; when the text empties, the field goes back to hidden. After every edit it
 * calls the activity's input check.
 */
package unnamed;

import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;

import com.priravan.market.ui.CellPhoneNumRegisterActivity;

public class PhoneTextWatcher implements TextWatcher {
    final CellPhoneNumRegisterActivity activity;

    public PhoneTextWatcher(CellPhoneNumRegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Only edits starting at position 0 count; typing the first character into an empty field
        // gives start 0 and length 1.
        if (start == 0) {
            if (s.length() == 1) {
                if (CellPhoneNumRegisterActivity.getPwdVisibleCheck(activity).isChecked()) {
                    CellPhoneNumRegisterActivity.getPwdEdit(activity).setInputType(
                            InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    CellPhoneNumRegisterActivity.getPwdEdit(activity).setInputType(
                            InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                // s.length() is 1 here, so the cursor goes after the single character.
                CellPhoneNumRegisterActivity.getPwdEdit(activity).setSelection(s.length());
            } else if (s.length() == 0) {
                CellPhoneNumRegisterActivity.getPwdEdit(activity).setInputType(
                        InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs after every edit, whatever branch onTextChanged took.
        CellPhoneNumRegisterActivity.isInputValidFor(activity);
    }

}
