/*
 * Supplies the two pages of the local gift screen to the tab pager base class. Each page's list
 * view, adapter and header are stored in the activity through its static accessors. Page 0 shows
 * type-2 gifts and page 1 shows type-1 gifts. fillPageContent loads or syncs them from the gift
 * manager, and createPageView wraps them in a GiftListAdapter2 on a new MarketListView.
 * shouldSwitchContent decides whether a page has content to show. For other positions, the code
 * methods return 0 and the remaining methods defer to the base class or do nothing.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.priravan.market.ui.LocalGiftActivity;
import com.priravan.market.ui.widget.MarketListView;
import com.azyx.R;

public class LocalGiftPagerAdapter extends TabPagerAdapter2{
	final LocalGiftActivity activity;
	
	public LocalGiftPagerAdapter(LocalGiftActivity localGiftActivity,
			MarketActivity marketActivity, boolean fullscreenMode) {
		super(marketActivity, fullscreenMode);
		activity = localGiftActivity;
	}

	public int getPageType() {
		return 24117248;
	}

	/**
	 * Positions 0 and 1 each map to their own request code; any other position yields 0.
	 */
	public int getPageRequestCode(int position) {
		if (position == 0)
			return 24117254;
		if (position == 1)
			return 24117255;
		else
			return 0;
	}

	/**
	 * Same scheme as the request codes: one style code per page, and 0 for other positions.
	 */
	public int getPageStyleCode(int position) {
		if (position == 0)
			return 24182784;
		if (position == 1)
			return 24248320;
		else
			return 0;
	}

	/**
	 * Jumps the page's list to its first row. A page whose list view has not been created yet is
	 * skipped.
	 */
	public void scrollPageToTop(int position) {
		switch (position) {
		case 0:
			if (LocalGiftActivity.getListView0(activity) != null)
				LocalGiftActivity.getListView0(activity).setSelection(0);
			break;

		case 1:
			if (LocalGiftActivity.getListView1(activity) != null)
				LocalGiftActivity.getListView1(activity).setSelection(0);
			break;
		}
	}

	/**
	 * The tab count follows the length of the activity's title-id array, so getTabTitle indexes
	 * within that array.
	 */
	public int getTabCount() {
		return LocalGiftActivity.getTabTitleIds().length;
	}

	public CharSequence getTabTitle(int position) {
		return getActivity().getThemeString(LocalGiftActivity.getTabTitleIds()[position]);
	}

	public void onPageChanged(int position, boolean immediate) {
		super.onPageChanged(position, immediate);
		// On a real tab change, both pages leave edit mode, the bottom bar and action item 2 are
		// hidden, and list padding is reset. The result of shouldSwitchContent is
		// ignored.
		if (LocalGiftActivity.getSelectedTab(activity) != position) {
			shouldSwitchContent(position);
			activity.getActionBarView().setItemVisibility(2, 8);
			LocalGiftActivity.getBottomBar(activity).setVisibility(View.GONE);
			LocalGiftActivity.setEditMode(activity, false);
			if (LocalGiftActivity.getSelectAllBox(activity) != null)
				LocalGiftActivity.getSelectAllBox(activity).setChecked(false);
			if (LocalGiftActivity.getAdapter0(activity) != null)
				LocalGiftActivity.getAdapter0(activity).setEditMode(false);
			if (LocalGiftActivity.getListView0(activity) != null)
				LocalGiftActivity.getListView0(activity).setPadding(0, 0, 0, 0);
			if (LocalGiftActivity.getAdapter1(activity) != null)
				LocalGiftActivity.getAdapter1(activity).setEditMode(false);
			if (LocalGiftActivity.getListView1(activity) != null)
				LocalGiftActivity.getListView1(activity).setPadding(0, 0, 0, 0);
		}
		// When immediate is true, the stored selected tab is left unchanged.
		if (!immediate)
			LocalGiftActivity.setSelectedTab(activity, position);
	}

	public boolean isPageSwipeLocked(int position) {
		return false;
	}

	public boolean fillPageContent(int position, View view) {
		// The gift manager is created on the first fill and reused afterwards.
		if (LocalGiftActivity.getGiftManager(activity) == null)
			LocalGiftActivity.setGiftManager(activity, GiftManager.getInstance(getActivity()));
		switch (position) {
		case 0:
			// With local gift sync enabled in AppPrefs, type-2 gifts are loaded; otherwise a sync
			// of type 2 is started. In both cases the list is then read back from the manager into
			// the activity.
			if (AppPrefs.getInstance(getActivity()).isSyncLocalGift())
				LocalGiftActivity.getGiftManager(activity).loadGiftsOfType(LocalGiftActivity.getCategoryKey(activity), 2);
			else
				LocalGiftActivity.getGiftManager(activity).syncGifts(true, LocalGiftActivity.getCategoryKey(activity), 2);
			LocalGiftActivity.setLocalType2Gifts(activity, LocalGiftActivity.getGiftManager(activity).getLocalType2Gifts());
			// Returns true for any non-null list, including an empty one; a null list gives false.
			if (LocalGiftActivity.getLocalType2Gifts(activity) != null && LocalGiftActivity.getLocalType2Gifts(activity).size() >= 0)
				break;
			return false;

		case 1:
			// Page 1 follows the same steps with type 1.
			if (AppPrefs.getInstance(getActivity()).isSyncLocalGift())
				LocalGiftActivity.getGiftManager(activity).loadGiftsOfType(LocalGiftActivity.getCategoryKey(activity), 1);
			else
				LocalGiftActivity.getGiftManager(activity).syncGifts(true, LocalGiftActivity.getCategoryKey(activity), 1);
			LocalGiftActivity.setLocalType1Gifts(activity, LocalGiftActivity.getGiftManager(activity).getLocalType1Gifts());
			if (LocalGiftActivity.getLocalType1Gifts(activity) != null && LocalGiftActivity.getLocalType1Gifts(activity).size() >= 0)
				break;
			return false;

		default:
			return false;
		}
		return true;
	}

	public boolean shouldSwitchContent(int position) {
		// Unlike fillPageContent, this returns true only for a non-empty list, after passing the list
		// to updateGiftList.
		LocalGiftActivity.refreshTabState(activity);
		switch (position) {
		case 0:
			LocalGiftActivity.updateGiftList(activity, LocalGiftActivity.getLocalType2Gifts(activity));
			if (LocalGiftActivity.getLocalType2Gifts(activity) != null && LocalGiftActivity.getLocalType2Gifts(activity).size() > 0)
				break;
			return false;

		case 1:
			LocalGiftActivity.updateGiftList(activity, LocalGiftActivity.getLocalType1Gifts(activity));
			if (LocalGiftActivity.getLocalType1Gifts(activity) != null && LocalGiftActivity.getLocalType1Gifts(activity).size() > 0)
				break;
			return false;

		default:
			// Positions beyond the two pages defer to the base class.
			return super.shouldSwitchContent(position);
		}
		return true;
	}

	/**
	 * Each call replaces the page's list view and adapter stored in the activity. The adapter gets
	 * the shared header view and select-all box, and its last argument is the page position.
	 */
	public View createPageView(int position) {
		View view = null;
		switch (position) {
		case 0:
			LocalGiftActivity.setListView0(activity, new MarketListView(getActivity()));
			LocalGiftActivity.setAdapter0(activity, new GiftListAdapter2(getActivity(), LocalGiftActivity.getLocalType2Gifts(activity),
					LocalGiftActivity.getListView0(activity), 0));
			LocalGiftActivity.getAdapter0(activity).setHeaderView(LocalGiftActivity.getHeaderView(activity));
			LocalGiftActivity.getAdapter0(activity).setSelectAllBox(LocalGiftActivity.getSelectAllBox(activity));
			LocalGiftActivity.getListView0(activity).setAdapter(LocalGiftActivity.getAdapter0(activity));
			view = LocalGiftActivity.getListView0(activity);
			break;

		case 1:
			LocalGiftActivity.setListView1(activity, new MarketListView(getActivity()));
			LocalGiftActivity.setAdapter1(activity, new GiftListAdapter2(getActivity(), LocalGiftActivity.getLocalType1Gifts(activity),
					LocalGiftActivity.getListView1(activity), 1));
			LocalGiftActivity.getAdapter1(activity).setHeaderView(LocalGiftActivity.getHeaderView(activity));
			LocalGiftActivity.getAdapter1(activity).setSelectAllBox(LocalGiftActivity.getSelectAllBox(activity));
			LocalGiftActivity.getListView1(activity).setAdapter(LocalGiftActivity.getAdapter1(activity));
			view = LocalGiftActivity.getListView1(activity);
			break;
		}
		// Any position other than 0 or 1 returns null.
		return view;
	}

	public void loadPage(int position) {
	}
	
	public View getPageHeader(int position)
	{
		// Each page's header is inflated once and kept in the activity's array, so position must be
		// within that array.
		if (LocalGiftActivity.getHeaderViews(activity)[position] == null)
		{
			View view = activity.inflate(R.layout.header_no_content_layout);
			ImageView imageview = (ImageView)view.findViewById(R.id.img_icon);
			imageview.setImageResource(R.drawable.bg_no_spree);
			imageview.setVisibility(View.VISIBLE);
			((TextView)view.findViewById(R.id.txt_no_content)).setText(getActivity().getString(R.string.no_content_listview_header));
			((TextView)view.findViewById(R.id.txt_header_section_name)).setText(getActivity().getString(R.string.no_content_feature));
			LocalGiftActivity.getHeaderViews(activity)[position] = view;
			
		}
		return LocalGiftActivity.getHeaderViews(activity)[position];
	}
	
    /**
     * Page 0 uses icon type 4 and page 1 uses type 8; other positions defer to the base class.
     */
    public int resolveIconType(int position, int type)
    {
        int layoutType;
        switch(position)
        {
        default:
            layoutType = super.resolveIconType(position, type);
            break;

        case 0:
            layoutType = 4;
            break;

        case 1:
            layoutType = 8;
            break;
        }
        return layoutType;
    }
    
    public ImageView getPageIcon(int position)
    {
        // getPageHeader fills this index on first use.
        return (ImageView)getPageHeader(position).findViewById(R.id.img_icon);
    }

}
