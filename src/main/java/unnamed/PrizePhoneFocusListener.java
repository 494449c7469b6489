/*
 * Tells a PrizePhoneForm's focusListener, when one is set, that one of the form's text fields lost
 * focus.
 */
package unnamed;

import android.view.View;
import android.widget.EditText;

class PrizePhoneFocusListener implements View.OnFocusChangeListener {

	final PrizePhoneForm pForm;

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Only loss of focus on an EditText counts. Gaining focus is ignored.
		if (v instanceof EditText && !hasFocus && pForm.focusListener != null) {
			// focusListener is read at each event, so a listener set after construction is still
			// told.
			pForm.focusListener.onFocusLost();
		}
	}
	
	PrizePhoneFocusListener(PrizePhoneForm form) {
		super();
		pForm = form;
	}

}
