/*
 * Builds a SearchHistoryAdapter over the keyword list, stores it in the activity and sets it on
 * the suggestion list view. It does nothing when that list view is null.
 */
package unnamed;

import com.priravan.market.ui.SearchActivity;

import java.util.List;

public class SearchResultListRunnable implements Runnable {

	final SearchActivity activity;

	final List<String> keywordList;

	public SearchResultListRunnable(SearchActivity activity,
			List<String> keywordList) {
		this.activity = activity;
		this.keywordList = keywordList;
	}

	@Override
	public void run() {
		if (SearchActivity.getSuggestListView(activity) != null) {
			SearchActivity.setSuggestAdapter(activity, new SearchHistoryAdapter(activity,
					activity, (List) keywordList, SearchActivity.getSuggestListView(activity)));
			SearchActivity.getSuggestListView(activity).setAdapter(SearchActivity.getSuggestAdapter(activity));
		}
	}

}
