package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import com.priravan.market.ui.CellPhoneNumRegisterActivity;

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
        CellPhoneNumRegisterActivity.setPhoneNumber(activity, CellPhoneNumRegisterActivity.getPhoneEdit(activity)
                .getText().toString().trim());
        if(StringUtils.isEmpty(CellPhoneNumRegisterActivity.getPhoneNumber(activity)))
        {
            CellPhoneNumRegisterActivity.getClearDivider(activity).setVisibility(8);
            CellPhoneNumRegisterActivity.getClearButton(activity).setVisibility(8);
            CellPhoneNumRegisterActivity.getClearContainer(activity).setVisibility(8);
        } else
        {
            CellPhoneNumRegisterActivity.getClearDivider(activity).setVisibility(0);
            CellPhoneNumRegisterActivity.getClearButton(activity).setVisibility(0);
            CellPhoneNumRegisterActivity.getClearContainer(activity).setVisibility(0);
        }
        CellPhoneNumRegisterActivity.isInputValidFor(activity);
    }


}
