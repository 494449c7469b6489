/*
 * Shows a list of either first-release or recommended items, chosen by the EXTRA_TYPE intent extra
 * (1 or 2, default 1). onCreate appends the matching navigation path id and saves the resulting
 * path as trackingId before super.onCreate runs, so the adapter and the load task both receive it.
 * onDestroy removes the path back to that same id. initViews builds the list view and its adapter
 * over the shared items list, and loadItems refills that list from a FirstReleaseListTask. The
 * adapter's listeners are registered in initViews and onResume and dropped in onPause.
 */
package com.priravan.market.ui;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import com.priravan.market.ui.widget.MarketListView;
import com.azyx.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.ActionBarView;
import unnamed.FirstReleaseListAdapter;
import unnamed.CachedRequest;
import unnamed.FirstReleaseCallback;
import unnamed.FirstReleaseListTask;
import unnamed.FirstReleasePage;
import unnamed.NavigationPath;
import unnamed.OnBackClickListener;
import unnamed.StateFrameLayout;
import unnamed.StringUtils;
import unnamed.TitleActionBarItem;

public class FirstReleaseActivity extends ActionBarActivity implements OnBackClickListener
{
	/**
	 * The same list object is given to the adapter and to the task's response args, and getItems
	 * exposes it to other classes.
	 */
	private List items = new ArrayList();
	private FirstReleaseListAdapter adapter;
	private MarketListView listView;
	private String trackingId;
	private int listType = 1;
	private StateFrameLayout pageView;
	private String title = null;
	
	public static List getItems(FirstReleaseActivity act)
	{
		return act.items;
	}
	
	public static FirstReleaseListAdapter getAdapter(FirstReleaseActivity act)
	{
		return act.adapter;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// The default is 1, which means first release.
		listType = getIntent().getIntExtra("EXTRA_TYPE", 1);//首发或推荐 默认有是首发
		title = getIntent().getStringExtra("EXTRA_TITLE");
		//判断进那个位置的值
		if(listType==1)
		{ //首发
			NavigationPath.appendPath(36700160);
		}
		else if(listType==2)
		{ //推荐
			NavigationPath.appendPath(37748736);
		}
		// This is read after the append above, so it includes this screen's path id.
		trackingId = NavigationPath.getPath();
		super.onCreate(savedInstanceState);		
		// pageView is assigned only in createContentView and is null until that has run.
		pageView.load();
	}
	
	@Override
	public void onBackClick()
	{
		this.finish();
	}
	
	@Override
	public View createContentView()
	{
		pageView = new FirstReleasePage(this, this);
		return pageView;
	}

	@Override
	public ActionBarView createActionBar()
	{
		TitleActionBarItem action = new TitleActionBarItem(this);
		action.setItemVisibility(-4, 0);
		action.setItemVisibility(-1, 0);
		action.setListener((OnBackClickListener) this);

		// An EXTRA_TITLE from the intent wins. Otherwise type 1 gets the first_release title, and
		// any other type gets special_select.
		if (StringUtils.isEmpty(title))
		{
			if (listType == 1)
			{
				title = getString(R.string.first_release);
			}
			else
			{
				title = getString(R.string.special_select);
			}
		}

		action.setTitle(title);
		return action;
	}

	public View initViews()
	{	
		listView = new MarketListView(this);
		adapter = new FirstReleaseListAdapter(this, items, listView, listType, trackingId);
		listView.setAdapter(adapter);
		adapter.setListView(listView);
		listView.setOnScrollListener(adapter);		
		adapter.registerListeners();
		return listView;
	}
	
	public boolean loadItems()
	{
		FirstReleaseListTask command = new FirstReleaseListTask(this);
		command.setListener(new FirstReleaseCallback(this));
		// 路径设置
		command.setPath(trackingId);
		// The task is given 0, 20 and listType as request args, and it writes its results into
		// items.
		command.setRequestArgs(0, 20, listType).setResponseArgs(items);
		// The list is cleared before the task runs, so its results replace any earlier entries.
		items.clear();
		int rc = command.execute();
		// A result of 200, or any code that CachedRequest does not count as a failure, counts as
		// success.
		return (200 == rc) || !CachedRequest.isFailureCode(rc);		
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		// The adapter is null until initViews has run, so both lifecycle hooks check it first.
		if (adapter != null)
		{
			adapter.unregisterListeners();
		}
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		if (adapter != null)
		{
			adapter.registerListeners();
			refreshAdapterViewSafe(adapter);
		}
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		//判断进那个位置的值
		if(listType==1)
		{ //首发
			NavigationPath.removeBackwardTo(36700160, true);
		}
		else if(listType==2)
		{ //推荐
			NavigationPath.removeBackwardTo(37748736, true);
		}
		NavigationPath.removeToLastUiNode();
		NavigationPath.markBackward();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		if (adapter != null)
		{
			// The adapter is set on the list view again after a configuration change.
			listView.setAdapter(adapter);
		}
	}
}
