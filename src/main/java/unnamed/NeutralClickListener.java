/*
 * Neutral-button handler that always dismisses, then passes the dialog and Dialog.BUTTON_NEUTRAL
 * to the listener stored at click time.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

class NeutralClickListener implements View.OnClickListener {
	
	final DialogBuilder builder;
	NeutralClickListener(final DialogBuilder builder) {
		this.builder = builder;
	}
	@Override
	public void onClick(View v) {
		builder.dialog.dismissSafely();
		if (builder.neutralListener != null) {
			builder.neutralListener.onClick(builder.dialog, Dialog.BUTTON_NEUTRAL);
		}
	}
	
}
