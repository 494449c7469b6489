/*
 * Forwards clicks on the form's submit button to its submitListener, read at each click; while
 * that is null the click does nothing.
 */
package unnamed;

import android.view.View;

class SubmitClickListener2 implements View.OnClickListener {

	final PrizePhoneForm pForm;

	@Override
    public void onClick(View v) {
        if (pForm.submitListener != null) {
            pForm.submitListener.onSubmit();
        }
    }
	
	SubmitClickListener2(PrizePhoneForm form) {
		super();
		pForm = form;
	}
}
