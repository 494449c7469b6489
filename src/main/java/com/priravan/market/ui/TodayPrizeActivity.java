/*
 * Shows a list of today's prizes. fetchPrizes creates a new prizes list and fills it through one
 * of two request chains, chosen by whether AppPrefs holds a land token, and reports success from
 * the status code. initViews wraps the current prizes list in an AppListAdapter3. The static
 * loadPrizes and getPrizes let code outside the class run the fetch and read its result. The
 * navigation path id appended in onCreate is unwound in onDestroy.
 */
package com.priravan.market.ui;

import android.os.Bundle;
import android.view.View;

import com.priravan.market.ui.widget.MarketListView;
import com.azyx.R;

import java.util.ArrayList;

import unnamed.AppPrefs;
import unnamed.CachedRequest;
import unnamed.CurrentGiftsRequest;
import unnamed.ActionBarView;
import unnamed.NavigationPath;
import unnamed.AppListAdapter3;
import unnamed.StateFrameLayout;
import unnamed.TitleActionBarItem;
import unnamed.TodayPrizeStateHelper;
import unnamed.UnloginExchangeGiftInfoRequest;

public class TodayPrizeActivity extends ActionBarActivity {

	private MarketListView listView;
	private AppListAdapter3 prizeAdapter;
	private StateFrameLayout stateView;
	private TitleActionBarItem titleBar;
	/**
	 * A new list is created on each fetch; initViews passes whichever list the last fetch created,
	 * so a fetch should come before it.
	 */
	private ArrayList prizes;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		NavigationPath.appendPath(39321600);
		super.onCreate(savedInstanceState);
	}

	public ActionBarView createActionBar() {
		titleBar = new TitleActionBarItem(this);
		titleBar.setTitle(getThemeString(R.string.today_prize_title));
		titleBar.setItemVisibility(-4, View.GONE);
		titleBar.setItemVisibility(-1, View.GONE);
		return titleBar;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		NavigationPath.removeBackwardTo(39321600, true);
		NavigationPath.removeToLastUiNode();
		NavigationPath.markBackward();
	}

	@Override
	public View createContentView() {
		stateView = new TodayPrizeStateHelper(this, this);
		stateView.load();
		return stateView;
	}

	public View initViews() {
		listView = new MarketListView(this);
		prizeAdapter = new AppListAdapter3(this, prizes, listView);
		listView.setAdapter(prizeAdapter);
		return listView;
	}

	private boolean fetchPrizes() {
		prizes = new ArrayList();
		int statusCode;
		AppPrefs appPrefs = AppPrefs.getInstance(this);
		// With a token, the gifts request is set as the output of an
		// UnloginExchangeGiftInfoRequest, and only that outer request gets the path. Without a
		// token, the gifts request is sent alone with its own path and different inputs.
		if (appPrefs.hasLandToken()) {
			UnloginExchangeGiftInfoRequest infoRequest = new UnloginExchangeGiftInfoRequest(
					this);
			CurrentGiftsRequest giftsRequest = new CurrentGiftsRequest(this);
			giftsRequest.setOutput(new Object[] { prizes });
			infoRequest.setPath(NavigationPath.getPath());
			statusCode = infoRequest.setInput(1, 0, 20).setOutput(giftsRequest).request();
		} else {
			CurrentGiftsRequest giftsRequest = new CurrentGiftsRequest(this);
			giftsRequest.setPath(NavigationPath.getPath());
			statusCode = giftsRequest.setInput(1, 1, 20).setOutput(new Object[] { prizes }).request();
		}

		// Status 200 or any code that CachedRequest does not class as a failure returns true; for
		// example, a failure code returns false even though prizes was already replaced.
		return 200 == statusCode || !CachedRequest.isFailureCode(statusCode);
	}

	public static boolean loadPrizes(TodayPrizeActivity activity) {
		return activity.fetchPrizes();
	}

	public static ArrayList getPrizes(TodayPrizeActivity activity) {
		return activity.prizes;
	}
}
