/*
 * Shows up to four tab pages of app rankings, with tabs parsed from the rank tab list stored in
 * AppPrefs. canRetry records its calling thread in loadThread. When no tabs are stored and the
 * network is available, it starts loadRankTabs unless a load is already running, then sleeps up to
 * 10 s. onValueChanged, or RankTimeoutTask when run, may interrupt that sleep. Each tab's
 * fillPageContent fills per-tab lists that the adapter from createPageView shares, and
 * RankTabCallback updates the same adapter. RankTabSelectTask registers the selected tab's adapter
 * and unregisters the others, while onResume and onPause register or unregister the current
 * selection.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.priravan.market.app.MarketApplication;
import com.priravan.market.control.AppManager;
import com.priravan.market.ui.widget.MarketListView;

import java.util.ArrayList;
import java.util.List;

public class RankTabGroup extends LoadingFramePage implements ValueListener {

	/**
	 * Parsed tab list. Each getLoadingFrame call replaces it, and getTabCount, getRankTab and
	 * shouldShowLoading read it.
	 */
	private List rankList;
	/**
	 * Per-tab arrays hold 4 slots, the most tabs getTabCount allows, and are indexed by tab
	 * position.
	 */
	private List[] itemLists;
	private List[] extraLists;
	private MarketListView[] listViews;
	/**
	 * Package-private so that RankTabCallback and RankTabSelectTask can reach each tab's adapter.
	 */
	RankListAdapter[] adapters;
	/**
	 * The thread that last ran canRetry, kept so that onValueChanged and RankTimeoutTask can
	 * interrupt its sleep.
	 */
	Thread loadThread;
	private Runnable timeoutTask;
	
	public RankTabGroup(MarketActivity activity,boolean loadOnBranch)
	{
		super(activity, loadOnBranch);
		
		itemLists = new ArrayList[4];
		extraLists = new ArrayList[4];
		listViews = new MarketListView[4];
		adapters = new RankListAdapter[4];
		timeoutTask = new RankTimeoutTask(this);
		// The listener is added here and again in onResume, and removed in onPause.
		AppPrefs.getInstance(activity).addListener(this);
		initLists();
	}
	
	@Override
	public int getTabCount() {
		// A stored list of 6 tabs gives 4, and a null or empty list gives 0.
		return rankList != null && rankList.size() > 0 ? Math.min(rankList.size(), 4) : 0;
	}
	
	@Override
	public CharSequence getTabTitle(int tabIndex) {
		return getRankTab(tabIndex) != null ? getRankTab(tabIndex).getTabName() : null;
	}
	
	/**
	 * Re-reads and parses the stored list on every call and replaces rankList with the result.
	 */
	private List getLoadingFrame()
	{
		rankList = RankTabListRequest.parseTabList(AppPrefs.getInstance(this.getActivity()).getRankTabList());
		return rankList;
	}
	
	private void initLists() {
		for (int i = 0; i < 4; i++)
		{
			// The initial capacity of 20 matches the 20 passed to each tab request.
			itemLists[i] = new ArrayList(20);
			extraLists[i] = new ArrayList();
		}
	}
	
	@Override
	public boolean fillPageContent(int tabIndex, View tabView) {
		boolean loaded = true;
		
		List itemList = new ArrayList();
		List extraList = new ArrayList();
		
		TabInfo tab = getRankTab(tabIndex);
		Logger.debug("bangdan RANK_TAB_ID:" + tab.getTabId() + " position:" + tabIndex);
		EventSink callback = new RankTabCallback(this,tabIndex);
		RankAppListRequest rankRequest = new RankAppListRequest(this.getActivity());
		rankRequest.setListener(callback);
		rankRequest.setPath(this.getPagePath());
		// The request arguments are 0, 20 and the tab id, and the response fills the local
		// itemList and extraList.
		int status = rankRequest.setRequestArgs(Integer.valueOf(0), Integer.valueOf(20), Integer.valueOf(tab.getTabId())).setResponseArgs(itemList, extraList).execute();
		// Results are merged into the tab's shared lists only on status 200 while the network is
		// available. Offline, or when CachedRequest.isFailureCode(status) holds, the page is not
		// loaded. Any other status counts as loaded with nothing added.
		if (200 == status && !MarketApplication.isNetworkUnavailable())
		{
			itemLists[tabIndex].addAll(itemList);
			extraLists[tabIndex].addAll(extraList);
		}
		else if (!MarketApplication.isNetworkUnavailable())
		{
			if (CachedRequest.isFailureCode(status))
				loaded = false;
		}
		else
			loaded = false;
		
		return loaded;
	}
	
	@Override
	public View createPageView(int tabIndex) {
		listViews[tabIndex] = new MarketListView(getActivity());
		listViews[tabIndex].setFooterView(getMainNaviBar());
		// The adapter shares the tab's lists, so items added by fillPageContent or by the callback
		// appear in it.
		adapters[tabIndex] = new RankListAdapter(getActivity(), itemLists[tabIndex], extraLists[tabIndex], listViews[tabIndex], getRankTab(tabIndex),tabIndex);
		listViews[tabIndex].setAdapter(adapters[tabIndex]);
		listViews[tabIndex].setNextFocusDownId(getMainNaviBar().getId());
		adapters[tabIndex].register();

		return listViews[tabIndex];
	}
	
	@Override
	public View createPageLayout(int tabIndex) {
		return super.createPageLayout(tabIndex);
	}
	
	/**
	 * True once the tab has at least one item.
	 */
	@Override
	public boolean shouldSwitchContent(int tabIndex) {
		return itemLists[tabIndex].size() != 0;
	}
	
	private TabInfo getRankTab(int index) 
	{
		// A missing list or an index at or past its size gives null.
		return rankList != null && index < rankList.size() ? ((TabInfo) rankList.get(index)) : null;
	}
	
	@Override
	public void onResume() {
		Logger.log("RankGroup onActivityResume position=" + getSelectionCode());
		if (adapters != null && adapters.length > 0)
		{
			// The selection is bounds-checked before it is used as an adapter index.
			if (getSelectionCode() >= 0 && getSelectionCode() < adapters.length)
			{
				if (adapters[getSelectionCode()] != null)
					adapters[getSelectionCode()].register();
			}
		}
		
		AppPrefs.getInstance(getActivity()).addListener(this);

		super.onResume();
	}
	
	@Override
	public void onPause() {
		Logger.log("RankGroup onActivityPause position=" + getSelectionCode());
		if (adapters != null && adapters.length > 0)
		{
			if (getSelectionCode() >= 0 && getSelectionCode() < adapters.length)
			{
				if (adapters[getSelectionCode()] != null)
					adapters[getSelectionCode()].unregister();
			}
		}
		
		AppPrefs.getInstance(getActivity()).removeListener(this);

		super.onPause();
	}
	
	@Override
	public void onPageChanged(int position, boolean isClick) {
		post(new RankTabSelectTask(this,position));
		super.onPageChanged(position, isClick);
	}
	
	@Override
	public int getPageRequestCode(int index) {
		// Indexes outside 0 to 3 get 0.
		int requestCode = 0;
		
		switch (index)
		{
		case 0:
			requestCode = 40894465;
			break;
		case 1:
			requestCode = 40894466;
			break;
		case 2:
			requestCode = 40894467;
			break;
		case 3:
			requestCode = 40894468;
			break;
		default:
			break;
		}
		
		return requestCode;
	}
	
	@Override
	public int getPageStyleCode(int index) {
		// Indexes outside 0 to 3 get 0.
		int styleCode = 0;
		
		switch (index)
		{
		case 0:
			styleCode = 40960000;
			break;
		case 1:
			styleCode = 41025536;
			break;
		case 2:
			styleCode = 41091072;
			break;
		case 3:
			styleCode = 41156608;
			break;
		default:
			break;
		}
		
		return styleCode;
	}
	
	@Override
	public int getPageType() {
		return 40894464;
	}
	
	@Override
	public void scrollPageToTop(int index) {
		Logger.log("index = " + index);
		if (index < listViews.length && index >= 0 && listViews[index] != null)
			listViews[index].setSelection(0);
	}
	
	@Override
	public void loadPage(int tabIndex) {
		;
	}
	
	@Override
	protected boolean shouldShowLoading() {
		// True once a non-empty tab list has been parsed. canRetry uses this as its test that tabs
		// are available.
		return rankList != null && rankList.size() > 0;
	}
	
	@Override
	protected void onLoadingDone() {
		setFullscreen(getActivity().isLandscape());
		// The title bar is the main screen's; its menu is updated as the sibling tabs do.
		if (getMainActivity() != null)
			getMainActivity().updateMenuVisibility(false);
	}
	
	@Override
	protected boolean canRetry() {
		boolean loaded = true;
		Logger.log("loadPageData()");
		if (getActivity() != null && !getActivity().isFinishing())
		{
			// Recorded before any wait, so an interrupt from onValueChanged or RankTimeoutTask
			// reaches this call's thread.
			loadThread = Thread.currentThread();
			getLoadingFrame();
			if (!shouldShowLoading())
			{
				List soft_rankList = getLoadingFrame();
				if (soft_rankList == null || soft_rankList.size() <= 0)
				{
					if (MarketApplication.isNetworkUnavailable())
						loaded = false;
					else
					{
						// When a rank tab load is already running, no new one is started, but the
						// thread still sleeps and waits for it.
						boolean outofdate = AppManager.getInstance(getActivity()).isRankLoading();
						try
						{
							// wait for the tab list update, which interrupts this thread when it arrives
							if (!outofdate)
								AppManager.getInstance(getActivity()).loadRankTabs();
							Thread.sleep(10000);
						}
						catch (InterruptedException e)
						{
							// Only an interrupt re-reads the tab list. A full 10 s sleep
							// leaves the list as it was for the check below.
							getLoadingFrame();
						}
						// After a full sleep or an interrupt, the result is false unless rankList
						// now holds tabs.
						if (!shouldShowLoading())
							loaded = false;
					}
				}
			}
		}
		else
			loaded = false;
		
		return loaded;
	}
	
	@Override
	public void onValueChanged(String key, Object oldValue, Object newValue) {
		// Only a change to the stored rank tab list wakes canRetry, and nothing happens before
		// canRetry has recorded a thread.
		if (key.equals("KEY_RANK_TAB_LIST") && loadThread != null)
		{
			Logger.log("onDataPrefChange currentThread interrupt");
			loadThread.interrupt();
		}
	}
}
