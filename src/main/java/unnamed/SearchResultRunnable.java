/*
 * Completes a suggestion request posted by SearchRequestRunnable. It removes the keyword from the
 * activity's requested keywords. If results came back and the keyword still equals the current
 * suggest key, it opens the detail for the first result; a stale keyword is dropped.
 */
package unnamed;

import com.priravan.market.model.AppInfo;
import com.priravan.market.ui.SearchActivity;

import java.util.List;

class SearchResultRunnable implements Runnable {

	final SearchRequestRunnable request;

	final List<AppInfo> suggList;

	SearchResultRunnable(SearchRequestRunnable request, List<AppInfo> suggList) {
		this.request = request;
		this.suggList = suggList;
	}

	@Override
	public void run() {
		SearchActivity.getRequestedKeywords(request.activity).remove(request.keyword);
		if (suggList.size() > 0
				&& request.keyword.equals(SearchActivity.getSuggestKey(request.activity))) {
			SearchActivity.showAppDetail(request.activity, suggList.get(0));
		}
	}

}
