/*
 * Positive-button handler: it dismisses only while autoDismiss is true, otherwise leaving the
 * dialog open, then calls any positive listener with Dialog.BUTTON_POSITIVE.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

class PositiveClickListener implements View.OnClickListener {
	final DialogBuilder builder;
	PositiveClickListener (final DialogBuilder builder) {
		this.builder = builder;
	}
	@Override
	public void onClick(View v) {
		if (builder.autoDismiss) {
			builder.dialog.dismissSafely();
		}
		if (builder.positiveListener != null) {
			builder.positiveListener.onClick(builder.dialog, Dialog.BUTTON_POSITIVE);
		}
	}
	
}
