/*
 * Paged list of recommended apps whose load-more state follows the size of the last fetched
 * result. Each fetchItems call requests a larger window and moves the page on, while the request
 * writes into a counter that getRowViewType checks. Installing a package removes matching entries
 * from the download manager's batch list. The mode from handleBannerClick picks the statistics
 * ids.
 */
package unnamed;

import android.content.pm.PackageInfo;
import android.widget.ListView;

import com.priravan.market.control.AppManager;
import com.priravan.market.model.AppInfo;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class RecommendListAdapter extends AppListAdapter implements
		OnOpClickListener {
	private AtomicInteger counter = new AtomicInteger();

	private int mode;
	/**
	 * Grows by one per fetch, so the requested count is the preload count times the page: 20, 40,
	 * 60 for a preload count of 20.
	 */
	private int page = 1;

	@Override
	protected CharSequence getPrimaryText(int position, AppInfo info) {
		return AppManager.getSizeText(getActivity(),
				info.getFileSize(), info.getAid(), info.getPackageName());
	}

	@Override
	protected CharSequence getSecondaryText(int position, AppInfo info) {
		return null;
	}

	public RecommendListAdapter(MarketActivity context, List items,
			ListView listView) {
		super(context, items, listView);
		setLoadMoreEnabled(true);
		setHasMore(true);
	}

	public void handleBannerClick(int tab) {
		mode = tab;
	}

	@Override
	protected int fetchItems(List results, List values,
			int type, int filterId) {
		DownloadRecommendRequest request = new DownloadRecommendRequest(
				context);
		request.setPageParams(getPreloadCount() * page, filterId);
		request.withItems(results, counter);
		page++;
		return request.execute();
	}

	@Override
	protected int getRowViewType(int position, int rowCount) {
		int rowViewType = super.getRowViewType(position, rowCount);
		// A count below the preload count turns load-more off; otherwise it stays on.
		if (counter.get() < getPreloadCount()) {
			setLoadMoreEnabled(false);
			setHasMore(false);
		} else {
			setLoadMoreEnabled(true);
			setHasMore(true);
		}
		return rowViewType;
	}

	@Override
	public void onPackageAdded(PackageInfo pi, boolean isReplace) {
		List<AppInfo> originalReciommend = DownloadManager2.getInstance(
				getActivity()).getBatchList();
		for (int j = 0; j < originalReciommend.size(); j++) {
			AppInfo recommendAppInfo = originalReciommend.get(j);
			// Removes only entries whose package and version code both match. The j-- stops the
			// entry that slides into the freed index from being skipped.
			if (recommendAppInfo.getPackageName().equals(pi.packageName)) {
				if (pi.versionCode == recommendAppInfo.getVersionCode()) {
					AppInfo appInfo = originalReciommend.remove(j);
					j--;
					Logger.info(
							"remove recommend info = " + appInfo.getAppName());
				}
			}
		}
		updateItems(originalReciommend);
	}

	@Override
	protected boolean isRecommendEnabled() {
		return false;
	}

	@Override
	protected int getStatId() {
		if (mode == 0) {
			return 19988483;
		} else if (mode == 1) {
			return 20054018;
		} else {
			return 0;
		}
	}

	@Override
	protected int getExtraViewType(int position) {
		int rsId = 0;
		switch (position) {
		case 0:
			if (mode == 0) {
				rsId = 19988484;
			} else if (mode == 1) {
				rsId = 20054019;
			}
			break;
		case 5:
			if (mode == 0) {
				rsId = 19988485;
			} else if (mode == 1) {
				rsId = 20054020;
			}
			break;
		}
		return rsId;
	}
}
