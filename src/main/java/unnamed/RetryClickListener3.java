/*
 * Click handler for the portrait offline view's retry button; it starts a retry on the owning
 * layout.
 */
package unnamed;

import android.view.View;

class RetryClickListener3 implements View.OnClickListener {

	final WebPageLayout owner;

	RetryClickListener3(WebPageLayout owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View view) {
		this.owner.onRetry();
	}
}
