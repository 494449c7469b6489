/*
 * Puts the text it receives through OnSmsCodeListener.showText into the register screen's code
 * field, using CellPhoneNumRegisterActivity's static accessor.
 */
package unnamed;

import com.priravan.market.ui.CellPhoneNumRegisterActivity;

public class CodeTextSetter implements OnSmsCodeListener {
    final CellPhoneNumRegisterActivity activity;

    public CodeTextSetter(CellPhoneNumRegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void showText(String text) {
        CellPhoneNumRegisterActivity.getCodeEdit(activity).setText(text);
    }

}
