/*
 * Runnable that enables the SearchActivity's change-keywords button, reversing
 * SearchDisableRunnable.
 */
package unnamed;

import com.priravan.market.ui.SearchActivity;

public class SearchEnableRunnable implements Runnable {

	final SearchActivity activity;

	public SearchEnableRunnable(SearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		SearchActivity.getChangeKeywordsButton(activity).setEnabled(true);
	}

}
