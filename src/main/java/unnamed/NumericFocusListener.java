/*
 * Focus listener that switches the code field to numeric input when focus arrives, or on any focus
 * change while the activity's enter-pressed flag is set.
 */
package unnamed;

import android.text.InputType;
import android.view.View;

import com.priravan.market.ui.CellPhoneNumRegisterActivity;

public class NumericFocusListener implements View.OnFocusChangeListener {
    public NumericFocusListener(CellPhoneNumRegisterActivity cellPhoneNumRegisterActivity) {
        this.activity = cellPhoneNumRegisterActivity;
    }

    final CellPhoneNumRegisterActivity activity;

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if(hasFocus || CellPhoneNumRegisterActivity.isEnterPressed(activity))
        {
            // The flag is cleared here, so one press forces the switch only once; a later focus
            // loss with the flag false does nothing.
            CellPhoneNumRegisterActivity.setEnterPressed(activity, false);
            CellPhoneNumRegisterActivity.getCodeEdit(activity).setInputType(InputType.TYPE_CLASS_NUMBER);
        }
    }
}
