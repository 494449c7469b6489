/*
 * Lists other apps by the same author for SameAuthorActivity on top of AppListAdapter. Each page
 * is a SearchExactRequest built from the activity's current app, with authorId as the path. reload
 * marks the next request to carry an extra path segment. Fixed codes serve as the statistic id and
 * as the extra-view types at indices 0, 5 and 8.
 */
package unnamed;

import android.widget.ListView;

import com.priravan.market.control.AppManager;
import com.priravan.market.model.AppInfo;
import com.priravan.market.ui.SameAuthorActivity;

import java.util.List;

public class SameAuthorListAdapter extends AppListAdapter {

	final SameAuthorActivity activity;

	/**
	 * Set by reload, cleared after the next fetch, so only that one request gets the extra path
	 * segment.
	 */
	private boolean refreshing = false;

	private String authorId;

	public SameAuthorListAdapter(SameAuthorActivity sameActivity,
			MarketActivity hostActivity, List appList, List tipList,
			ListView listView, String authorId) {
		super(hostActivity, appList, tipList, listView);
		this.activity = sameActivity;
		this.authorId = authorId;
	}

	@Override
	protected CharSequence getPrimaryText(int index, AppInfo app) {
		return AppManager.getSizeText(getActivity(), app.getFileSize(),
				app.getAid(), app.getPackageName());
	}

	@Override
	protected CharSequence getSecondaryText(int index, AppInfo app) {
		return null;
	}

	/**
	 * Requests reqCount items from startIndex into dataList and tipList and returns the request's
	 * result. The activity's app info supplies the author, package name and app id, with the fixed
	 * values "3" and 0 in between.
	 */
	@Override
	protected int fetchItems(List dataList, List tipList, int startIndex,
			int reqCount) {
		SearchExactRequest request = new SearchExactRequest(
				getContext());
		request.setRequestArgs(
				SameAuthorActivity.getAppInfo(activity).getAuthor(), SameAuthorActivity.getAppInfo(activity)
						.getPackageName(), startIndex, reqCount,
				"3", 0, Long.valueOf(SameAuthorActivity.getAppInfo(activity)
						.getAid()));
		if (refreshing) {
			request.setPath(authorId + ",18219013");
			refreshing = false;
		} else {
			request.setPath(authorId);
		}
		request.setResponseArgs(dataList, tipList);		
		return request.execute();

	}

	@Override
	protected void reload() {
		refreshing = true;
		super.reload();
	}

	@Override
	protected int getStatId() {

		return 18219009;
	}

	/**
	 * Unlike RankListAdapter, this starts at 0 instead of the superclass value, so every index
	 * other than 0, 5 and 8 gets type 0.
	 */
	@Override
	protected int getExtraViewType(int index) {
		int viewType = 0;
		switch (index) {
		case 0:
			viewType = 18219010;
			break;
		case 5:
			viewType = 18219011;
			break;
		case 8:
			viewType = 18219012;
			break;
		default:
			break;
		}
		return viewType;
	}

}
