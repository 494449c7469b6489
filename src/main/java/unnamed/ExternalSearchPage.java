/*
 * Loads and shows the external search result page. fillContent runs a fuzzy search for the
 * activity's author, or, if no author is set, requests one app's detail by package name, and adds
 * the results to the activity's item list. createLoadedView builds a list only when items exist
 * and stores the list view and adapter back on the activity. isContentAvailable shows a no-result
 * toast for an empty list.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.priravan.market.model.AppInfo;
import com.priravan.market.ui.ExternalActivity;
import com.priravan.market.ui.widget.MarketListView;
import com.azyx.R;

import java.util.ArrayList;
import java.util.List;

/** 搜索结果页面 */
public class ExternalSearchPage extends StateFrameLayout {

	final ExternalActivity activity;

	public ExternalSearchPage(ExternalActivity activity, Context context) {
		super(context);
		this.activity = activity;
	}

	@Override
	public boolean fillContent(View view) {
		// Takes the first page (size 20) before it is merged into the activity's items.
		List<AppInfo> appItems = new ArrayList<AppInfo>(20);
		if (!StringUtils.isEmpty(ExternalActivity.getAuthor(activity))) {
			ExternalSearchCallback cb = new ExternalSearchCallback(activity);
			SearchFuzzyProtocol fuzzyProtocol = new SearchFuzzyProtocol(
					activity);
			fuzzyProtocol.setPath(ExternalActivity.getSessionId(activity));
			fuzzyProtocol.setListener(cb);
			int fuzzyResponse = fuzzyProtocol.setRequestArgs(0, 20,
					ExternalActivity.getAuthor(activity), "3", 5)
					.setResponseArgs(appItems).execute();
			// A 404 is not treated as a failure; the page loads with no items, and
			// isContentAvailable then reports no result.
			if (200 == fuzzyResponse) {
				// 得到搜索列表，添加到全部应用列表里
				ExternalActivity.getItems(activity).addAll(appItems);
			} else if (CachedRequest.isFailureCode(fuzzyResponse)
					&& 404 != fuzzyResponse) {
				return false;
			}
		} else if (!StringUtils.isEmpty(ExternalActivity
				.getPackageName(activity))) {
			AppInfo appInfo = new AppInfo();
			appInfo.setPackageName(ExternalActivity.getPackageName(activity));
			AppDetailRequest detailPkgNameRequest = new AppDetailRequest(
					activity);
			detailPkgNameRequest.setPath(ExternalActivity.getSessionId(activity));
			int detailResp = detailPkgNameRequest.setRequestArgs(
					ExternalActivity.getPackageName(activity), 1, -1).setResponseArgs(
					appInfo, new ConfigBase()).execute();
			if (200 == detailResp) {
				ExternalActivity.getItems(activity).add(appInfo);
			} else if (CachedRequest.isFailureCode(detailResp)
					&& 404 != detailResp) {
				return false;
			}
		}
		// This is also reached when author and package name are both empty, so no request runs and
		// the load counts as a success.
		return true;
	}

	@Override
	public View createLoadedView() {
		RelativeLayout rlayout = new RelativeLayout(activity);
		rlayout.setBackgroundDrawable(activity
				.getThemeDrawable(R.color.bg_page));
		RelativeLayout.LayoutParams rlLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		rlayout.setLayoutParams(rlLayoutParams);
		// With no items, the layout returned is only the empty background.
		if ((!StringUtils.isEmpty(ExternalActivity.getAuthor(activity)) || !StringUtils
				.isEmpty(ExternalActivity.getPackageName(activity)))
				&& ExternalActivity.getItems(activity) != null
				&& ExternalActivity.getItems(activity).size() > 0) {
			ExternalActivity.setListView(activity, new MarketListView(activity));
			ExternalActivity.setAdapter(activity, new ExternalAppListAdapter(
					activity, activity, ExternalActivity.getItems(activity),
					ExternalActivity.getListView(activity)));
			ExternalActivity.getAdapter(activity).register();
			ExternalActivity.getListView(activity).setAdapter(
					ExternalActivity.getAdapter(activity));
			rlayout.addView(ExternalActivity.getListView(activity),
					rlLayoutParams);
		}
		return rlayout;
	}

	@Override
	public boolean isContentAvailable() {
		// The toast appears only when no more items are loading and the last load did not fail;
		// otherwise an empty list falls to the base check.
		if (!ExternalActivity.isLoadingMore(activity)
				&& !ExternalActivity.isLoadFailed(activity)
				&& ExternalActivity.getItems(activity).size() == 0) {
			activity.showToastSafe(R.string.search_not_result,
					Toast.LENGTH_SHORT);
			return false;
		}
		return super.isContentAvailable();
	}

}
