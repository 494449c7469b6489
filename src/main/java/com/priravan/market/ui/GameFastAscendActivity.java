/*
 * Shows the fast-ascending games list. onCreate appends this screen's navigation path id and saves
 * the path as trackingId before super.onCreate, and onDestroy removes the path back to that id.
 * The page built in createContentView is loaded right after super.onCreate. initViews builds a
 * MarketListView with a TimelineListAdapter over the shared items list, and loadItems refills that
 * list with a NewProminentListTask. The adapter's listeners are tied to the resume and pause
 * calls.
 */
package com.priravan.market.ui;

import android.os.Bundle;
import android.view.View;

import com.priravan.market.ui.widget.MarketListView;
import com.azyx.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.ActionBarView;
import unnamed.CachedRequest;
import unnamed.GameFastAscendCallback;
import unnamed.GameFastAscendPage;
import unnamed.NavigationPath;
import unnamed.NewProminentListTask;
import unnamed.OnBackClickListener;
import unnamed.StateFrameLayout;
import unnamed.TimelineListAdapter;
import unnamed.TitleActionBarItem;

public class GameFastAscendActivity extends ActionBarActivity implements OnBackClickListener {
	/**
	 * The same list object goes to the adapter and to the task's response args, and getItems
	 * exposes it to other classes.
	 */
	private List items = new ArrayList();
	private TimelineListAdapter adapter;
	private MarketListView listView;
	private StateFrameLayout pageView;
	private String trackingId;

	public static List getItems(GameFastAscendActivity act)
	{
		return act.items;
	}
	
	public static TimelineListAdapter getAdapter(GameFastAscendActivity act)
	{
		return act.adapter;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		NavigationPath.appendPath(32505856);
		// This is read after the append, so the path includes this screen's id.
		trackingId = NavigationPath.getPath();
		
		super.onCreate(savedInstanceState);	
		// pageView is assigned only in createContentView and is null until that has run.
		pageView.load();
	}
	
	@Override
	public ActionBarView createActionBar() {
		TitleActionBarItem action = new TitleActionBarItem(this);
		action.setTitle(getThemeString(R.string.fastascend_games));

		action.setItemVisibility(-4, 0);
		action.setItemVisibility(-1, 0);
		action.setListener((OnBackClickListener) this);
		return action;
	}

	@Override
	public void onBackClick() {
		this.finish();
	}

	@Override
	public View createContentView() {
		pageView = new GameFastAscendPage(this, this);
		return pageView;
	}

	public View initViews() {	
		listView = new MarketListView(this);
		adapter = new TimelineListAdapter(this, items, listView,trackingId);
		listView.setAdapter(adapter);
		adapter.registerListeners();
		return listView;
	}

	public boolean loadItems() {
		NewProminentListTask command = new NewProminentListTask(this);
		command.setPath(trackingId);
		command.setListener(new GameFastAscendCallback(this));
		// The request args are 0 and 10, and the task writes its results into items. The list is
		// cleared before the task runs.
		command.setRequestArgs(0,10).setResponseArgs(items);
		items.clear();
		int rc = command.execute();
		// A result of 200, or any code that CachedRequest does not treat as a failure, returns
		// true.
		return (200 == rc) || !CachedRequest.isFailureCode(rc);		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// The adapter exists only after initViews has run.
		if (adapter != null) {
			adapter.unregisterListeners();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (adapter != null) {
			adapter.registerListeners();
			refreshAdapterViewSafe(adapter);
		}
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// This uses the same id appended in onCreate.
		NavigationPath.removeBackwardTo(32505856, true);
		NavigationPath.removeToLastUiNode();
		NavigationPath.markBackward();
	}
}
