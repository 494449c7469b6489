/*
 * Shows the gifts the user has claimed, in an editable list. Its navigation node is appended
 * before the superclass setup and removed in onDestroy. createContentView builds MyPrizePageHelper
 * and starts its load at once. loadPrizes fetches the list, and initViews builds the list view
 * around it.
 */
package com.priravan.market.ui;

import android.os.Bundle;
import android.view.View;

import com.priravan.market.ui.widget.EditListView;
import com.azyx.R;

import java.util.ArrayList;

import unnamed.ActionBarView;
import unnamed.CachedRequest;
import unnamed.MyPrizePageHelper;
import unnamed.MyPrizeRefreshCallback;
import unnamed.NavigationPath;
import unnamed.PrizeListAdapter;
import unnamed.StateFrameLayout;
import unnamed.TitleActionBarItem;
import unnamed.UserGiftsRequest;

/**
 * 我的奖品界面，显示用户点击获取过的礼包信息
 */
public class MyPrizeActivity extends ActionBarActivity {
	private TitleActionBarItem actionBar;
	private StateFrameLayout contentView;
	
	/**
	 * Null until loadPrizes runs; each call replaces it with a new list, so an adapter built
	 * earlier keeps the old one.
	 */
	private ArrayList prizes;
	private EditListView listView;
	private PrizeListAdapter adapter;

	public static EditListView getListView(MyPrizeActivity activity) {
		return activity.listView;
	}

	public static ArrayList getPrizes(MyPrizeActivity activity) {
		return activity.prizes;
	}

	public static boolean callLoadPrizes(MyPrizeActivity activity) {
		return activity.loadPrizes();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		NavigationPath.appendPath(39190528);
		super.onCreate(savedInstanceState);
	}

	@Override
	public ActionBarView createActionBar() {
		actionBar = new TitleActionBarItem(this);
		actionBar.setTitle(getThemeString(R.string.my_prize_title));
		actionBar.setItemVisibility(-4, View.GONE);
		actionBar.setItemVisibility(-1, View.GONE);
		return actionBar;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		NavigationPath.removeBackwardTo(39190528, true);
		NavigationPath.removeToLastUiNode();
		NavigationPath.markBackward();
	}

	@Override
	public View createContentView() {
		contentView = new MyPrizePageHelper(this, this);

		contentView.load();

		return contentView;
	}
	
	/**
	 * Must follow loadPrizes, or the adapter gets a null list.
	 */
	public View initViews() {
		listView = new EditListView(this);
		adapter = new PrizeListAdapter(MyPrizeActivity.this, prizes, listView, "");
		listView.setAdapter(adapter);
		listView.setTouchListener(new MyPrizeRefreshCallback(this));

		return listView;
	}
	
	/**
	 * 加载用户的礼包，设置Session ID
	 */
	private boolean loadPrizes() {
		prizes = new ArrayList<>();
		UserGiftsRequest request = new UserGiftsRequest(this);
		request.setPath(NavigationPath.getPath());
		// Requests with the fixed arguments 1 and 20; success is 200, or any code that
		// isFailureCode does not flag.
		int res = request.setRequestArgs(1, 20)
				.setResponseArgs(new Object[]{prizes}).execute();
		return (200 == res
				|| !CachedRequest.isFailureCode(res));
	}
}
