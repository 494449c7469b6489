/*
 * Supplies a ranked app list to a list view for one of four list types chosen by listType (0 to
 * 3), building on AppListAdapter. The list type selects a statistic code, the codes for the extra
 * views at positions 0, 5 and 8, and the extra path segment sent on the first fetch after reload.
 * fetchItems pages data through RankAppListRequest using the tab id from pageProvider.
 * createPlainAppView and createAppItemView each reuse or create an AppRankItemView and pass it to
 * bindRankItem, which draws the rank badge from the item's position in the full item list.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.ListView;

import com.priravan.market.control.AppManager;
import com.priravan.market.model.AppInfo;
import com.azyx.R;

import java.util.List;

class RankListAdapter extends AppListAdapter {
	/**
	 * Set by reload and cleared by the next fetchItems, so only the first fetch after a
	 * refresh carries the extra path segment.
	 */
	private boolean refreshing = false;
	/**
	 * Gives the tab id sent with every page request.
	 */
	private TabInfo pageProvider;
	/**
	 * Chooses among four sets of codes. Only values 0 to 3 have matching branches, and any other
	 * value falls through to the defaults.
	 */
	private int listType;

	public RankListAdapter(MarketActivity context, List appList,
			List extraBuffer, ListView listView, TabInfo pageProvider,
			int listType) {
		super(context, appList, extraBuffer, listView);
		this.pageProvider = pageProvider;
		this.listType = listType;
	}

	/**
	 * Returns the statistic code for listType. For example, listType 2 gives 41091073, and a
	 * listType outside 0 to 3 keeps the starting value and returns 0.
	 */
	@Override
	protected int getStatId() {
		int requestCode = 0;
		switch (listType) {

		case 0:
			requestCode = 40960001;
			break;
		case 1:
			requestCode = 41025537;
			break;
		case 2:
			requestCode = 41091073;
			break;
		case 3:
			requestCode = 41156609;
			break;
		default:
			break;
		}
		return requestCode;
	}

	@Override
	protected void reload() {
		// The flag is set before delegating; fetchItems clears it after one use.
		refreshing = true;
		super.reload();
	}

	@Override
	public int getExtraViewType(int position) {
		// Starts from the superclass value. Positions other than 0, 5 and 8, and list types
		// outside 0 to 3, therefore keep whatever the parent adapter returns.
		int viewType = super.getExtraViewType(position);
		switch (position) {
		case 0:
			if (listType == 0) {
				viewType = 40960002;
			} else if (listType == 1) {
				viewType = 41025538;
			} else if (listType == 2) {
				viewType = 41091074;
			} else if (listType == 3) {
				viewType = 41156610;
			}
			break;

		case 5:
			if (listType == 0) {
				viewType = 40960003;
			} else if (listType == 1) {
				viewType = 41025539;
			} else if (listType == 2) {
				viewType = 41091075;
			} else if (listType == 3) {
				viewType = 41156611;
			}
			break;

		case 8:
			if (listType == 0) {
				viewType = 40960004;
			} else if (listType == 1) {
				viewType = 41025540;
			} else if (listType == 2) {
				viewType = 41091076;
			} else if (listType == 3) {
				viewType = 41156612;
			}
			break;

		default:
			break;
		}
		return viewType;
	}

	/**
	 * Builds the size text through AppManager from file size, app id and package name.
	 * bindRankItem shows it as the bottom line.
	 */
	@Override
	protected CharSequence getPrimaryText(int index, AppInfo appInfo) {
		return AppManager.getSizeText(getActivity(), appInfo.getFileSize(),
				appInfo.getAid(), appInfo.getPackageName());
	}

	/**
	 * Returns null, so there is no secondary line.
	 */
	@Override
	protected CharSequence getSecondaryText(int index, AppInfo appInfo) {
		return null;
	}

	/**
	 * Fetches one page of up to maxCount items from start into items and testItems and returns the
	 * request's result code. With refreshing set, listType 1, for example, sends the navigation
	 * path plus ",41025541" for this one request.
	 */
	@Override
	protected int fetchItems(List items, List testItems, int start,
			int maxCount) {
		Logger.e("getMoreData ()");
		RankAppListRequest request = new RankAppListRequest(getContext());
		if (refreshing) {
			if (listType == 0) {
				request.setPath(NavigationPath.getPath() + ",40960005");
			} else if (listType == 1) {
				request.setPath(NavigationPath.getPath() + ",41025541");
			} else if (listType == 2) {
				request.setPath(NavigationPath.getPath() + ",41091077");
			} else if (listType == 3) {
				request.setPath(NavigationPath.getPath() + ",41156613");
			}
			// Cleared inside the refresh branch, so the following page requests use the plain
			// navigation path.
			refreshing = false;
		} else {
			request.setPath(NavigationPath.getPath());
		}
		return request
				.setRequestArgs(start, maxCount, pageProvider.getTabId())
				.setResponseArgs(items, testItems).execute();
	}

	/**
	 * Returns null when the item at index is not an AppInfo. If view is already an
	 * AppRankItemView, it is reused and rebound to the new data; otherwise a new one is built with
	 * this adapter as its listener.
	 */
	@Override
	protected ItemHost createPlainAppView(int index, ItemHost view) {
		ItemHost returnView = null;
		Object object = getItem(index);
		if (object instanceof AppInfo) {
			AppInfo appInfo = (AppInfo) object;
			AppRankItemView appItem = null;
			if (view instanceof AppRankItemView) {
				appItem = (AppRankItemView) view;
				appItem.bindAppInfo(appInfo);
			} else {
				appItem = new AppRankItemView(getActivity(), this, appInfo);
				appItem.setListener(this);
			}
			appItem.setIndex(index);
			// The displayed rank follows the item's position in getItems() rather than the adapter
			// index. If the item is absent, indexOf gives -1, which reaches the gray badge branch
			// and shows "0".
			final int currentPosition = getItems().indexOf(appInfo);
			bindRankItem(currentPosition, appItem, appInfo);
			returnView = appItem;
		}
		return returnView;
	}

	/**
	 * Fills an AppRankItemView for a zero-based position. Positions 0 to 2 show the top badge on a
	 * red background, 3 to 98 the other badge, and 99 upward the hundred badge, both gray. The
	 * number shown is position plus one, so position 99 reads "100". Every branch sets the
	 * visibility of all three badges, because reused views may still carry another row's state.
	 */
	@SuppressLint("ResourceAsColor")
	private void bindRankItem(final int position, AppRankItemView view,
			AppInfo appInfo) {
		view.setCenterInfoVisible(false);
		view.setDownloadCount(appInfo.getUpdateType());
		view.setTitle(getDisplayName(position, appInfo));
		// A null rating hides the rating view, so a reused view shows no leftover value.
		Float rating = getRating(position, appInfo);
		if (rating != null) {
			view.setRating(rating.floatValue());
			view.setRatingVisible(true);
		} else {
			view.setRatingVisible(false);
		}
		if (position == 0) {
			view.setRankOtherVisible(false);
			view.setRankHundredVisible(false);
			view.setRankTopText(String.valueOf(position + 1));
			view.setRankTopBackground(R.drawable.bg_top_list_index_red);
			view.setRankTopTextColor(R.color.top_rank_txt_color);
			view.setRankTopVisible(true);
		} else if (position == 1) {
			view.setRankOtherVisible(false);
			view.setRankHundredVisible(false);
			view.setRankTopText(String.valueOf(position + 1));
			view.setRankTopBackground(R.drawable.bg_top_list_index_red);
			view.setRankTopTextColor(R.color.top_rank_txt_color);
			view.setRankTopVisible(true);
		} else if (position == 2) {
			view.setRankOtherVisible(false);
			view.setRankHundredVisible(false);
			view.setRankTopText(String.valueOf(position + 1));
			view.setRankTopBackground(R.drawable.bg_top_list_index_red);
			view.setRankTopTextColor(R.color.top_rank_txt_color);
			view.setRankTopVisible(true);
		} else {
			view.setRankTopVisible(false);
			if (position >= 99) {
				view.setRankOtherVisible(false);
				view.setRankHundredVisible(true);
				view.setRankHundredText(String.valueOf(position + 1));
				view.setRankHundredBackground(R.drawable.bg_top_list_index_gray);
				view.setRankHundredTextColor(R.color.top_rank_txt_color);
			} else {
				view.setRankOtherVisible(true);
				view.setRankHundredVisible(false);
				view.setRankOtherText(String.valueOf(position + 1));
				view.setRankOtherBackground(R.drawable.bg_top_list_index_gray);
				view.setRankOtherTextColor(R.color.top_rank_txt_color);
			}
		}
		// Null primary text hides the bottom line, and null extra text hides the bottom-right
		// text, for the same reuse reason.
		CharSequence bottomInfo = getPrimaryText(position, appInfo);
		if (bottomInfo != null) {
			view.setBottomInfo(bottomInfo);
			view.setBottomInfoVisible(true);
		} else {
			view.setBottomInfoVisible(false);
		}
		CharSequence extraInfo = getExtraText(position, appInfo);
		if (extraInfo != null) {
			view.setBottomRightText(extraInfo);
			view.setBottomRightVisible(true);
		} else {
			view.setBottomRightVisible(false);
		}
		view.setExpandListener(this);
		onBindAppItem(view, appInfo);
	}

	/**
	 * Works like createPlainAppView but also attaches a DownloadRecommendHolder. A reused view
	 * gets its holder from createRecommendHolder, rebound to the app's status info. A new view
	 * gets a fresh holder with this adapter as callback, and only new views trigger
	 * onItemViewCreated.
	 */
	@Override
	protected ItemHost createAppItemView(int index, ItemHost previousView) {
		ItemHost returnedView = null;
		Object object = getItem(index);
		AppRankItemView homeView = null;
		if (object instanceof AppInfo) {
			AppInfo app = (AppInfo) object;
			DownloadRecommendHolder holder;
			if (previousView instanceof AppDownloadItem) {
				homeView = (AppRankItemView) previousView;
				homeView.bindAppInfo(app);
				holder = homeView.createRecommendHolder();
				holder.setIndex(index);
				holder.bindData(app.getStatusInfo());
			} else {
				homeView = new AppRankItemView(getActivity(), this, app);
				homeView.setListener(this);
				holder = new DownloadRecommendHolder(
						getActivity(), this, app.getStatusInfo());
				holder.setIndex(index);
				holder.setCallback(this);
				homeView.addRecommendWidget(holder);
				onItemViewCreated(index, homeView, app);
			}
			// These steps run for reused and new views alike: icons refresh, the arrow is hidden,
			// and the holder is refilled from the status info before the rank is bound.
			holder.refreshIcons();
			homeView.setArrowState(View.GONE, false);
			holder.reuseItems(app.getStatusInfo());
			final int currentPosition = getItems().indexOf(app);
			homeView.setIndex(index);
			bindRankItem(currentPosition, homeView, app);
			returnedView = homeView;
		}
		return returnedView;
	}
}
