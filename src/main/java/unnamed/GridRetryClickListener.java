package unnamed;

import android.view.View;

/**
 * Forwards a click on the retry control straight to the adapter's retryLoad.
 */
class GridRetryClickListener implements View.OnClickListener {
	final ListGridAdapter adapter;

	GridRetryClickListener(ListGridAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		adapter.retryLoad();
	}
}
