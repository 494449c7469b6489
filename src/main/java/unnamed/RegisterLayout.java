/*
 * LinearLayout that only keeps a reference to the registration activity; it adds no drawing,
 * layout or event behaviour of its own.
 */
package unnamed;

import android.content.Context;
import android.widget.LinearLayout;

import com.priravan.market.ui.CellPhoneNumRegisterActivity;

public class RegisterLayout extends LinearLayout{

    public RegisterLayout(CellPhoneNumRegisterActivity cellPhoneNumRegisterActivity, Context context) {
        super(context);
        this.activity = cellPhoneNumRegisterActivity;
    }
    final CellPhoneNumRegisterActivity activity;
}
