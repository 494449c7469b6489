/*
 * Runnable that disables the SearchActivity's change-keywords button. SearchEnableRunnable does
 * the reverse.
 */
package unnamed;

import com.priravan.market.ui.SearchActivity;

public class SearchDisableRunnable implements Runnable {

	final SearchActivity activity;

	public SearchDisableRunnable(SearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		SearchActivity.getChangeKeywordsButton(activity).setEnabled(false);
	}

}
