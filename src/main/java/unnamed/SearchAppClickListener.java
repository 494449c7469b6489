/*
 * Handles a click on a hot search item. Keywords of type 2 open AppDetailsActivity with an AppInfo
 * holding the package name, the item's index as source position, and the keyword text as app name.
 * Any other type runs a keyword search with mode 2. Each branch first appends its own code to
 * NavigationPath.
 */
package unnamed;

import android.content.Intent;

import com.priravan.market.model.AppInfo;
import com.priravan.market.ui.AppDetailsActivity;
import com.priravan.market.ui.SearchActivity;

public class SearchAppClickListener implements HotItemListener {

	final SearchActivity activity;

	public SearchAppClickListener(SearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onHotItemClick(SearchHotItem viewItem) {
		SearchKeywordsInfo keyword = (SearchKeywordsInfo) viewItem.getData();
		if (keyword.getType() == 2) {
			NavigationPath.appendPath(6291464);
			Intent toDetailsIntent = new Intent(activity,
					AppDetailsActivity.class);
			AppInfo info = new AppInfo();
			info.setPackageName(keyword.getPackageName());
			info.setSrcPosition(viewItem.getIndex());
			info.setAppName(keyword.getKeywords());
			toDetailsIntent.putExtra("EXTRA_DATA", info);
			toDetailsIntent.putExtra("EXTRA_DATA_TYPE", 2);
			activity.startActivity(toDetailsIntent);
		} else {
			NavigationPath.appendPath(6291458);
			SearchActivity.searchKeyword(activity, keyword.getKeywords(), 2);
		}
	}
}
