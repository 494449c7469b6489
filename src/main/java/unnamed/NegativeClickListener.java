/*
 * Negative-button handler: it always dismisses the dialog first, then calls any stored negative
 * listener with the dialog and Dialog.BUTTON_NEGATIVE.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

class NegativeClickListener implements View.OnClickListener {
	
	final DialogBuilder builder;
	NegativeClickListener(final DialogBuilder builder) {
		this.builder = builder;
	}
	@Override
	public void onClick(View v) {
		builder.dialog.dismissSafely();
		if (builder.negativeListener != null) {
			builder.negativeListener.onClick(builder.dialog, Dialog.BUTTON_NEGATIVE);
		}
	}
	
}
