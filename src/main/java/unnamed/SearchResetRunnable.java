/*
 * Reloads the SearchActivity's suggestions and then posts a keyword layout pass, in that order.
 */
package unnamed;

import com.priravan.market.ui.SearchActivity;

public class SearchResetRunnable implements Runnable {

	final SearchActivity activity;

	public SearchResetRunnable(SearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		SearchActivity.reloadSuggestions(activity);
		SearchActivity.postLayoutKeywords(activity);
	}

}
