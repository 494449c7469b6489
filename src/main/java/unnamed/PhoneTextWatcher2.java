/*
 * Text watcher on the phone field that acts only in afterTextChanged. It copies the trimmed text
 * into the activity's stored phone number, then shows or hides the three clear controls together,
 * then re-runs input validation.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import com.priravan.market.ui.CellPhoneNumRegisterActivity;
import android.view.View;

public class PhoneTextWatcher2 implements TextWatcher {
    public PhoneTextWatcher2(CellPhoneNumRegisterActivity cellPhoneNumRegisterActivity) {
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
        // The number is stored trimmed, so "  138 " is kept as "138", and later readers of
        // getPhoneNumber see the same value the visibility check uses.
        CellPhoneNumRegisterActivity.setPhoneNumber(activity, CellPhoneNumRegisterActivity.getPhoneEdit(activity)
                .getText().toString().trim());
        if(StringUtils.isEmpty(CellPhoneNumRegisterActivity.getPhoneNumber(activity)))
        {
            // Divider, button and container are toggled as a group, so none is ever left visible
            // on its own.
            CellPhoneNumRegisterActivity.getClearDivider(activity).setVisibility(View.GONE);
            CellPhoneNumRegisterActivity.getClearButton(activity).setVisibility(View.GONE);
            CellPhoneNumRegisterActivity.getClearContainer(activity).setVisibility(View.GONE);
        } else
        {
            CellPhoneNumRegisterActivity.getClearDivider(activity).setVisibility(View.VISIBLE);
            CellPhoneNumRegisterActivity.getClearButton(activity).setVisibility(View.VISIBLE);
            CellPhoneNumRegisterActivity.getClearContainer(activity).setVisibility(View.VISIBLE);
        }
        // Validation runs last, after the stored number has been updated.
        CellPhoneNumRegisterActivity.isInputValidFor(activity);
    }


}
