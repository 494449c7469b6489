/*
 * Exit-button handler that dismisses the builder's dialog, then passes the clicked view to
 * whatever content listener is set at click time.
 */
package unnamed;

import android.view.View;

class ContentClickListener implements View.OnClickListener {
	
	final DialogBuilder builder;
	ContentClickListener(final DialogBuilder builder) {
		this.builder = builder;
	}
	@Override
	public void onClick(View v) {
		builder.dialog.dismissSafely();
		if (builder.contentClickListener != null) {
			builder.contentClickListener.onClick(v);
		}	
	}
	
}
