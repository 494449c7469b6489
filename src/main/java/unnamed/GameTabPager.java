/*
 * Hosts four game tabs, each with its own item and extra lists, list view, adapter and result
 * callback. A stored tab list sets the titles and order. When it is present, each shown position
 * maps to an internal index through tabIndexAt; otherwise positions are used directly.
 * fillPageContent loads a tab's first page into the pager-owned lists, and createPageView builds
 * the adapter over those same lists inside a floating banner view. Resume, pause and progress
 * calls register, unregister and redraw whichever adapters exist.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.View;

import com.priravan.market.app.MarketApplication;
import com.priravan.market.ui.MainActivity;
import com.priravan.market.ui.widget.MarketListView;
import com.azyx.R;

import java.util.ArrayList;
import java.util.List;

public class GameTabPager extends EmptyNavigationTab implements BackHandler,ProgressListener2
{
	public GameTabPager(MainActivity context, boolean isBackTop) 
	{
		super(context, isBackTop);
		// Loaded in the constructor, so getTabCount, getTabTitle and tabIndexAt see the stored
		// list from the start.
		loadTabInfos();
	}
	
	private void loadTabInfos()
	{
		String tabInfoStr = AppPrefs.getInstance(getActivity()).getGameTabList();
		// If this yields null, the pager falls back to the built-in titles and uses positions
		// unchanged as indices.
		tabInfos = GameTabListTask.parseTabList(tabInfoStr);
	}
	
	/**
	 * The pager owns these lists and hands them to the adapters, so items added by fillPageContent
	 * appear once the adapter is built.
	 */
	private List choiceList = new ArrayList(20);
	private List choiceExtraList = new ArrayList();
	MarketListView choiceListView;
	ChoiceListAdapter choiceAdapter;
	
	/**
	 * The header panel is built over this same list object, and ChoiceRefreshTask refills it in
	 * place.
	 */
	List headerTabs = new ArrayList(3);
	/**
	 * Set while the first tab loads or by its callback. refreshHeader binds it to the banner when
	 * it is non-null.
	 */
	ItemList featuredItem = null;
	RecommendPanel choiceHeaderHelper;
	private List tabInfos;
	/**
	 * Tab mode read while loading the first tab and passed both to the request and to
	 * ChoiceListAdapter.
	 */
	int version = 0;
	
	private List onlineList = new ArrayList(20);
	private List onlineExtraList = new ArrayList();
	private MarketListView onlineListView;
	OnlineListAdapter onlineAdapter;
	
	private List singleList = new ArrayList(20);
	private List singleExtraList = new ArrayList();
	private MarketListView singleListView;
	SingleListAdapter singleAdapter;
	
	private List categoryList = new ArrayList();
	private List categoryExtraList = new ArrayList();
	private MarketListView categoryListView;
	CategoryListAdapter categoryAdapter;
	
	private BaseGridView emptyView;
	private View headerView;
	/**
	 * Fallback titles indexed by internal tab index, used only when there is no stored tab list.
	 */
	private static int[] TAB_TITLE_IDS = {R.string.tab_games_choice,R.string.tab_games_online,R.string.tab_games_single,R.string.tab_games_category};
	
	@Override
	public int getTabCount() 
	{
		// With a stored list, the count is that list's size, which need not be four.
		return tabInfos == null ? TAB_TITLE_IDS.length : tabInfos.size();
	}

	@Override
	public CharSequence getTabTitle(int position)
	{
		return tabInfos == null ? getActivity().getString(TAB_TITLE_IDS[position]) : ((TabInfo)tabInfos.get(position)).getTabName();
	} 
	
	@Override
	public boolean fillPageContent(int position,View convertView) 
	{
		boolean success = true;
		Logger.debug("position:"+position);
		
		// Everything below works on the internal index, not the shown position.
		position = tabIndexAt(position);
		
		if(position == 0) // 精选
		{
			List itemList = new ArrayList(20);
			List extraList = new ArrayList();
			
			ChoiceTabCallback callback = new ChoiceTabCallback(this);
			HotTopList task = new HotTopList(getActivity());
			task.setListener3(callback);
			// Stored so that ChoiceListAdapter can read it later in createPageView; it only takes
			// effect if fillPageContent ran first.
			this.version = AppPrefs.getInstance(getActivity()).getTabMode();
			int retCode = task.loadTopList(itemList, extraList, headerTabs, "0", getPagePath(), version);
			// Only status 200 copies the loaded lists into the tab's lists. Any other code still
			// counts as success unless CachedRequest.isFailureCode flags it, so the tab can
			// succeed with empty lists.
			if(200 == retCode)
			{
				choiceList.addAll(itemList);
				
				// pull the featured item out of the extra list
				for(int i=0;i<extraList.size();i++)
				{
					BaseInfo info = (BaseInfo) extraList.get(i);
					// Takes out only the first entry with version code 10 or 11 as the featured
					// item. The break stops the loop right after the removal, so no later index is
					// visited on the shrunken list.
					if(info.getVersionCode() == 10 || info.getVersionCode() == 11)
					{
						featuredItem = (ItemList) info;
						extraList.remove(featuredItem);
						break;
					}
				}

				// Added after the removal, so the featured item does not show up again in the
				// extra list.
				choiceExtraList.addAll(extraList);
			}
			else
			{
				success = !CachedRequest.isFailureCode(retCode);
			}
		}
		else if(position == 1)// 网游
		{
			List itemList = new ArrayList(20);
			List extraList = new ArrayList();
			
			OnlineGameListTask task = new OnlineGameListTask(getActivity());
			OnlineTabCallback callback = new OnlineTabCallback(this);
			task.setListener(callback);
			task.setPath(getPagePath());
			
			// The first page is fetched at offset 0 with 20 items.
			int retCode = task.setRequestArgs(0,20).setResponseArgs(itemList, extraList).execute();
			if(200 == retCode)
			{
				onlineList.addAll(itemList);
				onlineExtraList.addAll(extraList);
			}
			else
			{
				success = !CachedRequest.isFailureCode(retCode);
			}
		}
		else if(position == 2)// 单机
		{
			List itemList = new ArrayList(20);
			List extraList = new ArrayList();
			
			ConsoleGameListTask task = new ConsoleGameListTask(getActivity());
			SingleTabCallback callback = new SingleTabCallback(this);
			task.setListener(callback);
			task.setPath(getPagePath());
			
			int retCode = task.setRequestArgs(new Object[]{0,20}).setResponseArgs(itemList, extraList).execute();
			if(200 == retCode)
			{
				singleList.addAll(itemList);
				singleExtraList.addAll(extraList);
			}
			else
			{
				success = !CachedRequest.isFailureCode(retCode);
			}
		}
		else if (position == 3)
		{
			CategoryTabCallback callback = new CategoryTabCallback(this);
			CategoryListTagRequest request = new CategoryListTagRequest(getActivity());
			request.setListener(callback);
			request.setPath(getPagePath());
			
			List itemList = new ArrayList();
			List extraList = new ArrayList();
			
			int retCode = request.setRequestArgs(1).setResponseArgs(itemList, extraList,2).execute();
			// Results are applied only on status 200 with the network available, and categoryList
			// is cleared first so a repeated load does not double it.
			if(200 == retCode && !MarketApplication.isNetworkUnavailable())
			{
				categoryList.clear();
				categoryList.addAll(itemList);
				categoryExtraList.addAll(extraList);
			}
			else
			{
				// With no network this tab always reports failure; otherwise the same failure-code
				// test as the other tabs applies.
				success = !MarketApplication.isNetworkUnavailable()? !CachedRequest.isFailureCode(retCode) :false;
			}
		}
		
		return success;
	}

	@Override
	public View createPageView(int position)
	{
		// Stays null when there is no activity.
		View view = null;
		
		if(null != getActivity())
		{	
			position = tabIndexAt(position);

			if(position == 0) // 精选
			{
				FloatingBannerView fpv = new FloatingBannerView(getActivity());

				choiceListView = new MarketListView(getActivity());
				// Built before the adapter, because the ChoiceListAdapter constructor reads
				// owner.choiceHeaderHelper.
				choiceHeaderHelper = new RecommendPanel(getActivity(), this, choiceListView, headerTabs, featuredItem,3);
				headerView = choiceHeaderHelper.getView();
				
				choiceAdapter = new ChoiceListAdapter(this,getActivity(),choiceList,choiceExtraList,choiceListView,getPagePath());
				choiceAdapter.setPageListener(this);
				choiceListView.setFooterView(getMainNaviBar());
				choiceAdapter.setHeaderView(headerView);

				// Also binds a featured item found during loading to the banner.
				refreshHeader();
				choiceListView.setAdapter(choiceAdapter);
				choiceListView.setNextFocusDownId(getMainNaviBar().getId());
				choiceAdapter.register();
				
				fpv.setContent(choiceListView);
				// Each gifViews slot matches the internal tab index.
				gifViews[0] = new GifMovieView(getActivity());
				addIgnoredView(gifViews[0]);
				fpv.setBanner(gifViews[0], 512);
				view = fpv;
				
			}
			else if(position == 1) // 网游列表
			{
				FloatingBannerView fpv = new FloatingBannerView(getActivity());
				
				onlineListView = new MarketListView(getActivity());
				onlineAdapter = new OnlineListAdapter(this,getActivity(),onlineList,onlineExtraList,onlineListView,getPagePath());
				onlineAdapter.setPageListener(this);
				onlineListView.setFooterView(getMainNaviBar());
				onlineListView.setNextFocusDownId(getMainNaviBar().getId());
				MarketActivity.addTextLink(getActivity(), onlineListView, 1024);
				
				onlineListView.setAdapter(onlineAdapter);
				onlineAdapter.register();
				
				fpv.setContent(onlineListView);
				gifViews[1] = new GifMovieView(getActivity());
				addIgnoredView(gifViews[1]);
				fpv.setBanner(gifViews[1], 1024);
				view = fpv;
			}
			else if(position == 2) // 单机列表
			{
				FloatingBannerView fpv = new FloatingBannerView(getActivity());
				
				singleListView = new MarketListView(getActivity());
				singleAdapter = new SingleListAdapter(this,getActivity(),singleList,singleExtraList,singleListView,getPagePath());
				singleAdapter.setPageListener(this);
				singleListView.setFooterView(getMainNaviBar());
				singleListView.setNextFocusDownId(getMainNaviBar().getId());
				MarketActivity.addTextLink(getActivity(), singleListView, 2048);
				
				singleListView.setAdapter(singleAdapter);
				singleAdapter.register();
				
				fpv.setContent(singleListView);
				gifViews[2] = new GifMovieView(getActivity());
				addIgnoredView(gifViews[2]);
				fpv.setBanner(gifViews[2], 2048);
				view = fpv;
			}
			else if(position == 3)
			{
				FloatingBannerView fpv = new FloatingBannerView(getActivity());

				categoryListView = new MarketListView(getActivity());
				MarketActivity.addTextLink(getActivity(), categoryListView, 4096);
				
				// The category adapter takes its lists in a different argument order from the
				// other tabs, with null in the third place.
				categoryAdapter = new CategoryListAdapter(getActivity(),categoryList,null,categoryListView,categoryExtraList,2);
				categoryAdapter.setPageListener(this);
				categoryListView.setFooterView(getMainNaviBar());
				categoryListView.setAdapter(categoryAdapter);
				
				fpv.setContent(categoryListView);
				
				gifViews[3] = new GifMovieView(getActivity());
				addIgnoredView(gifViews[3]);
				fpv.setBanner(gifViews[3], 4096);
				view = fpv;
			}
			else
			{
				// Any internal index outside 0 to 3 gets emptyView.
				view = emptyView;
			}
		}
		
		return view;
	}

	@Override
	public boolean shouldSwitchContent(int position)
	{
		return super.shouldSwitchContent(tabIndexAt(position));
	}

	@Override
	protected View getLoadedPageView(int position) 
	{	
		return super.getLoadedPageView(tabIndexAt(position));
	}

	private int tabIndexAt(int position)
	{
		// Stored tab ids count from 1. With stored ids [3, 1], position 0 maps to internal index 2
		// and position 1 to 0.
		return tabInfos != null ? ((TabInfo)tabInfos.get(position)).getTabId()-1 : position;
	}
	
	@Override
	public int getPageType()
	{
		return 4194304;
	}

	@Override
	public int getPageRequestCode(int position)
	{
		// Positions outside 0 to 3 return 0.
		int page = 0;
		
		switch(position)
		{
		case 0:
			page = 4194310;
			break;
		case 1:
			page = 4194311;
			break;
		case 2:
			page = 4194312;
			break;
		case 3:
			page = 4194313;
			break;
		default:
			break;	
		}
		
		return page;
	}
	
	@Override
	public int getPageStyleCode(int position)
	{
		int n = 0;
			
		switch(position)
		{
		case 0:
			n = 4259840;
			break;
		case 1:
			n = 4980736;
			break;
		case 2:
			n = 4915200;
			break;
		case 3:
			n = 4325376;
			break;
		default:
			break;	
		}

		return n;
	}
	
	@Override
	public void requestReload()
	{
		super.requestReload();
	}
	
	private void refreshHeader()
	{
		// Does nothing until createPageView has built the first tab's header panel.
		if(choiceHeaderHelper != null)
		{
			choiceHeaderHelper.refreshHeader();
			choiceHeaderHelper.refreshBanner();
			// The banner is rebound only when a featured item was found and the panel has a
			// banner.
			if(featuredItem != null && choiceHeaderHelper.getBanner() != null)
			{
				choiceHeaderHelper.getBanner().setData(featuredItem);
				choiceHeaderHelper.getBanner().bindItems();
			}
			getActivity().refreshAdapterViewSafe(choiceAdapter);
		}
	}

	@Override
	public void onPageSelected(int position)
	{	
		super.onPageSelected(position);
	}

	@Override
	public void bindTabItem(int position, DialogHolder holder) 
	{
		
	}
	
	@Override
	public void loadPage(int position)
	{
		if(getActivity() instanceof MainActivity)
		{
			((MainActivity) getActivity()).updateMenuVisibility(false);
		}
		
		position = tabIndexAt(position);
		
		// Only internal tabs 1 and 2 clear a failed load when the page loads.
		if(position == 1)
		{
			refreshAdapter(onlineAdapter);
		}
		else if(position == 2)
		{
			refreshAdapter(singleAdapter);
		}
	}

	@Override
	public void onTabSelected(int position)
	{
		super.onTabSelected(position);
		
		// As in loadPage, only internal tabs 1 and 2 reset a failed adapter.
		position = tabIndexAt(position);
		
		if(position == 1)
		{
			refreshAdapter(onlineAdapter);
		}
		else if(position == 2)
		{
			refreshAdapter(singleAdapter);
		}
	}
	
	private BaseListAdapter getCurrentAdapter()
	{
		// The selection goes through tabIndexAt, so this returns the adapter of the shown tab, or
		// null for an unknown index or a tab that is not built yet.
		switch(tabIndexAt(getSelectionCode()))
		{
		case 0:
			return choiceAdapter;
		case 1:
			return onlineAdapter;
		case 2:
			return singleAdapter;
		case 3:
			return categoryAdapter;
		default:
			return null;
		}
	}
	
	private void refreshAdapter(AppListAdapter adapter)
	{
		// Only an adapter left in the failed state is reset and redrawn; tabs not built yet pass
		// null and are skipped.
		if(adapter != null && adapter.isLoadFailed())
		{
			adapter.setLoadFailed(false);
			getActivity().refreshAdapterViewSafe(adapter);
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		
		// onPause unregisters these adapters, so each resume registers and redraws the ones that
		// are built. The category adapter is not among them.
		if(choiceAdapter != null)
		{
			choiceAdapter.register();
			getActivity().refreshAdapterViewSafe(choiceAdapter);
		}
		
		if(onlineAdapter != null)
		{
			onlineAdapter.register();
			getActivity().refreshAdapterViewSafe(onlineAdapter);
		}
		
		if(singleAdapter != null)
		{
			singleAdapter.register();
			getActivity().refreshAdapterViewSafe(singleAdapter);
		}
			
		// Added here and removed in onPause, so the listener registration follows the resume and
		// pause cycle.
		GiftManager.getInstance(getContext()).addRefreshListener(this);
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		
		if(choiceAdapter != null)
		{
			choiceAdapter.unregister();
		}
		
		if(onlineAdapter != null)
		{
			onlineAdapter.unregister();
		}
		
		if(singleAdapter != null)
		{
			singleAdapter.unregister();
		}
		
		GiftManager.getInstance(getContext()).removeRefreshListener(this);
	}
	
	@Override
	public void onDetach()
	{
		
	}

	@Override
	public void onProgress(int progress) 
	{	
		// Each progress update redraws only the selected tab's adapter, which getCurrentAdapter
		// finds.
		getActivity().refreshAdapterViewSafe(getCurrentAdapter());
	}

	@Override
	public void scrollPageToTop(int position)
	{
		// The switch takes indices 0 to 3; any other value does nothing, and so does a tab whose
		// list view is not built.
		switch(position)
		{
		case 0:
			if(choiceListView != null)
			{
				choiceListView.setSelection(0);
			}

			break;
		case 1:
			if(onlineListView != null)
			{
				onlineListView.setSelection(0);
			}
			
			break;
		case 2:
			if(singleListView != null)
			{
				singleListView.setSelection(0);
			}
			
			break;
		case 3:
			if(categoryListView != null)
			{
				categoryListView.setSelection(0);
			}
			
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) 
	{
		// Self dialogs are dismissed on every key release, before the base class handles the key.
		getActivity().dismissAllSelfDialogSafe();
		
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean handleScroll()
	{
		return super.handleScroll();
	}

}
