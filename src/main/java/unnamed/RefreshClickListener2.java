/*
 * Click handler for the landscape offline view's refresh button; it starts a retry on the owning
 * layout.
 */
package unnamed;

import android.view.View;

class RefreshClickListener2 implements View.OnClickListener {

	final WebPageLayout owner;

	RefreshClickListener2(WebPageLayout owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View view) {
		this.owner.onRetry();
	}
}
