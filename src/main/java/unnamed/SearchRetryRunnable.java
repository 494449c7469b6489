/*
 * Runnable that shows the soft keyboard for the SearchActivity's search input.
 */
package unnamed;

import com.priravan.market.ui.SearchActivity;

public class SearchRetryRunnable implements Runnable {

	final SearchActivity activity;

	public SearchRetryRunnable(SearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		SearchActivity.showKeyboard(activity, SearchActivity.getSearchInput(activity));
	}

}
