/*
 * Two-tab pager for an e-book category. Tab 0 shows the hottest books (request list type 1) and
 * tab 1 the newest (list type 0). createPageView builds each tab's list view and EbookListAdapter
 * over the tab's own data lists, and fillPageContent loads the first 20 items into those lists
 * while a callback forwards results to the adapter. Both adapters read categoryId and channelId
 * for paging. Adapters are registered on creation and resume and unregistered on pause and
 * destroy.
 */
package unnamed;

import android.view.View;

import com.priravan.market.model.CategoryInfo;
import com.priravan.market.ui.MainActivity;
import com.priravan.market.ui.widget.MarketListView;
import com.azyx.R;

import java.util.ArrayList;
import java.util.List;

public class EbookTabPage extends TabPagerAdapter2 {

	/**
	 * Read by both adapters and by fillPageContent on each request; stays 0 until setCategory gets
	 * a non-null category.
	 */
	int categoryId;
	int channelId;
	/**
	 * Set only by the three-argument constructor.
	 */
	private TitleActionBarItem categoryHeader;

	public EbookTabPage(MarketActivity activity, boolean noPadding) {
		super(activity, noPadding);
	}

	private static final int[] TAB_TITLE_IDS = { R.string.tab_ebook_hotest,
			R.string.tab_ebook_new };

	private MarketListView hotestListView;
	/**
	 * Cleared and filled by fillPageContent and handed to hotestAdapter when tab 0 is created.
	 */
	private List hotestData = new ArrayList(20);
	private List hotestExtraData = new ArrayList();
	EbookListAdapter hotestAdapter;

	private MarketListView newListView;

	private List newData = new ArrayList(20);
	private List newExtraData = new ArrayList();
	EbookListAdapter newAdapter;

	public EbookTabPage(MarketActivity activity, boolean noPadding,
			TitleActionBarItem categoryHeader) {
		this(activity, noPadding);
		this.categoryHeader = categoryHeader;
	}

	public void setCategory(CategoryInfo category) {
		// A null category is ignored, so the previous ids and title stay.
		if (category != null) {
			categoryId = category.getId();
			channelId = category.getSrcPosition();
			categoryHeader.setTitle(category.getName());
		}
	}

	@Override
	public int getTabCount() {
		return TAB_TITLE_IDS.length;
	}

	@Override
	public CharSequence getTabTitle(int position) {
		return getActivity().getThemeString(TAB_TITLE_IDS[position]);
	}

	@Override
	public View createPageView(int position) {
		// The list types cross over: tab 0 passes 1 and tab 1 passes 0, matching fillPageContent.
		// Any other position yields no view.
		switch (position) {
		case 0:
			hotestListView = new MarketListView(getActivity());
			hotestAdapter = new EbookListAdapter(this, getActivity(),
					hotestData, hotestExtraData, hotestListView,
					1, getPagePath());
			hotestListView.setAdapter(hotestAdapter);
			hotestAdapter.register();
			return hotestListView;

		case 1:
			newListView = new MarketListView(getActivity());
			newAdapter = new EbookListAdapter(this, getActivity(), newData,
					newExtraData, newListView, 0, getPagePath());
			newListView.setAdapter(newAdapter);
			newAdapter.register();
			return newListView;
		default:
			return null;
		}
	}

	@Override
	public boolean fillPageContent(int position, View view) {
		// Loads the first page (offset 0, size 20) for a tab after clearing its old data. It
		// returns false only when the code is not 200 and CachedRequest counts it as a failure.
		// Other positions return true without making a request.
		boolean result = true;
		SoftCategoryAllListRequest protocol = new SoftCategoryAllListRequest(
				getActivity());
		switch (position) {
		case 0:
			hotestData.clear();
			// Forwards list events for this request to hotestAdapter once that adapter exists.
			protocol.setListener(new EbookHotestCallback(this));
			protocol.setPath(getPagePath());
			protocol.setRequestArgs(0, 20, categoryId, 1, channelId);
			protocol.setResponseArgs(hotestData, hotestExtraData);
			int hotestResp = protocol.execute();
			if (200 != hotestResp
					&& CachedRequest.isFailureCode(hotestResp)) {

				result = false;
			}
			break;

		case 1:
			newData.clear();
			protocol.setListener(new EbookNewCallback(this));
			protocol.setPath(getPagePath());
			protocol.setRequestArgs(0, 20, categoryId, 0, channelId);
			protocol.setResponseArgs(newData, newExtraData);
			int newResp = protocol.execute();
			if (200 != newResp
					&& CachedRequest.isFailureCode(newResp)) {

				result = false;
			}
		default:
			break;
		}
		return result;
	}

	@Override
	public void loadPage(int position) {
		// loadPage and onPageChanged both hide the menu when hosted by MainActivity, then redraw
		// the shown tab only if its adapter reports changed data.
		MarketActivity activity = getActivity();
		if (activity instanceof MainActivity) {
			((MainActivity) activity).updateMenuVisibility(false);
		}
		refreshTab(position);
	}

	@Override
	public void onPageChanged(int position, boolean userSwitch) {
		super.onPageChanged(position, userSwitch);
		MarketActivity activity = getActivity();
		if (activity instanceof MainActivity) {
			((MainActivity) activity).updateMenuVisibility(false);
		}
		refreshTab(position);
	}

	private void refreshTab(int position) {
		if (position == 0) {
			if (hotestAdapter != null) {
				refreshAdapter(hotestAdapter);
			}
		} else if (position == 1) {
			refreshAdapter(newAdapter);
		}
	}

	@Override
	public boolean shouldSwitchContent(int position) {
		// An empty tab refuses to switch content; other tabs and positions defer to the base
		// class.
		switch (position) {
		case 0:
			if (hotestData.isEmpty())
				return false;
			break;
		case 1:
			if (newData.isEmpty())
				return false;
			break;
		}

		return super.shouldSwitchContent(position);
	}

	private void refreshAdapter(AppListAdapter adapter) {
		// The flag is cleared before the redraw, so a second call with no new data does nothing.
		if (adapter != null && adapter.isDataChanged()) {
			adapter.setDataChanged(false);
			getActivity().refreshAdapterViewSafe(adapter);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Unlike refreshTab, resume redraws both adapters whatever their changed flag says.
		if (hotestAdapter != null) {
			hotestAdapter.register();
			getActivity().refreshAdapterViewSafe(hotestAdapter);
		}
		if (newAdapter != null) {
			newAdapter.register();
			getActivity().refreshAdapterViewSafe(newAdapter);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (hotestAdapter != null) {
			hotestAdapter.unregister();
		}
		if (newAdapter != null) {
			newAdapter.unregister();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Navigation is popped back to the code that getPageType returns before the adapters are
		// unregistered.
		NavigationPath.removeBackwardTo(26476544, true);
		NavigationPath.removeToLastUiNode();
		NavigationPath.markBackward();
		if (hotestAdapter != null) {
			hotestAdapter.unregister();
		}
		if (newAdapter != null) {
			newAdapter.unregister();
		}
	}

	@Override
	public int getPageType() {
		return 26476544;
	}

	@Override
	public int getPageRequestCode(int position) {
		switch (position) {
		case 0:
			return 26476546;
		case 1:
			return 26476545;
		default:
			return 0;
		}
	}

	@Override
	public int getPageStyleCode(int position) {
		switch (position) {
		case 0:
			return 26607616;
		case 1:
			return 26542080;
		default:
			return 0;
		}
	}

	@Override
	public void scrollPageToTop(int position) {
		switch (position) {
		case 0:
			if (hotestListView != null) {
				hotestListView.setSelection(0);
			}

			break;
		case 1:
			if (newListView != null) {
				newListView.setSelection(0);
			}
			break;

		default:
			break;
		}
	}
}
