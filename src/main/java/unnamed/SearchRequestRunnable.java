/*
 * Runs a SearchSuggestRequest for the keyword into a fresh list, then posts a SearchResultRunnable
 * with that list to the activity. The post happens only after execute returns.
 */
package unnamed;

import com.priravan.market.model.AppInfo;
import com.priravan.market.ui.SearchActivity;

import java.util.ArrayList;
import java.util.List;

public class SearchRequestRunnable implements Runnable {

	final SearchActivity activity;

	final String keyword;

	public SearchRequestRunnable(SearchActivity activity, String keyword) {
		this.activity = activity;
		this.keyword = keyword;
	}

	@Override
	public void run() {
		List<AppInfo> suggList = new ArrayList<AppInfo>();
		new SearchSuggestRequest(activity).setRequestArgs(keyword)
				.setResponseArgs(suggList).execute();
		activity.post(new SearchResultRunnable(this, suggList));
	}

}
