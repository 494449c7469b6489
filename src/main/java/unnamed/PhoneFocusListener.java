/*
 * Focus listener that switches the phone field to numeric input each time it gains focus; losing
 * focus leaves the input type unchanged.
 */
package unnamed;

import android.text.InputType;
import android.view.View;

import com.priravan.market.ui.CellPhoneNumRegisterActivity;

public class PhoneFocusListener implements View.OnFocusChangeListener {
    public PhoneFocusListener(CellPhoneNumRegisterActivity cellPhoneNumRegisterActivity) {
        this.activity = cellPhoneNumRegisterActivity;
    }

    final CellPhoneNumRegisterActivity activity;

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if(hasFocus)
            CellPhoneNumRegisterActivity.getPhoneEdit(activity).setInputType(InputType.TYPE_CLASS_NUMBER);
    }
}
