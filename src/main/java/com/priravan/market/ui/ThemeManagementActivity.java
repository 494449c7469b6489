/*
 * Shows installed themes in a grid, with 2 columns in landscape and 1 in portrait. onCreate
 * registers the activity with AppManager and adds the title bar to rootLayout itself. When
 * AppManager delivers a list, onListReceived rebuilds themes and sends message 1, and
 * onHandleMessage then hands the new list to the adapter and refreshes it. The adapter is paused
 * and resumed with the activity. A theme change after the first resume fades the title bar out
 * over 300 ms.
 */
package com.priravan.market.ui;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.priravan.market.control.AppManager;
import com.priravan.market.model.ThemeInfo;
import com.azyx.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.ActionBarView;
import unnamed.GridContentView;
import unnamed.ListResultCallback;
import unnamed.NavigationPath;
import unnamed.OnBackClickListener;
import unnamed.StateFrameLayout;
import unnamed.ThemeFadeAnimationListener;
import unnamed.ThemeGridAdapter;
import unnamed.ThemeManagementStateHelper;
import unnamed.TitleActionBarItem;

public class ThemeManagementActivity extends ActionBarActivity implements OnBackClickListener,
		ListResultCallback {

	private ThemeGridAdapter themeAdapter;
	private GridContentView themeGrid;
	private boolean initializing = false;
	private ActionBarView titleBar;
	/**
	 * Replaced by a new list on every initViews call; the adapter picks up the replacement only
	 * through setThemes in onHandleMessage.
	 */
	private List themes;

	/**
	 * These static helpers let code outside the class run private members: reloadThemes rebuilds
	 * the list, and getContentView builds a new grid on every call.
	 */
	public static void reloadThemes(ThemeManagementActivity activity) {
		activity.initViews();
	}

	public static View getContentView(ThemeManagementActivity activity) {
		return activity.createGridView();
	}

	public static ActionBarView getTitleBar(ThemeManagementActivity activity) {
		return activity.titleBar;
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Stays true from here until the first onResume, and onThemeChanged skips its refresh and
		// fade while it is true.
		initializing = true;
		NavigationPath.replaceInCategory(11534336);
		AppManager.getInstance(this).addListResultCallback(this);
		// The bar is created directly here and added to rootLayout at the action-bar height;
		// titleBar is the instance that onThemeChanged later animates.
		titleBar = createActionBar();
		if (titleBar != null) {
			titleBar.setListener(this);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					getDimensionPixel(R.dimen.action_bar_height));
			rootLayout.addView(titleBar, params);
		}
	}

	@Override
	public ActionBarView createActionBar() {
		TitleActionBarItem titleActionBar = new TitleActionBarItem(this);
		titleActionBar.setItemVisibility(-1, View.GONE);
		titleActionBar.setItemVisibility(-4, View.GONE);
		titleActionBar.setTitle(getThemeString(R.string.theme_title));
		titleActionBar.setListener((OnBackClickListener) this);
		return titleActionBar;
	}

	private void initViews() {
		themes = new ArrayList();
		themes.addAll(AppManager.getInstance(this).getThemes());
		// An empty theme list gets one installed default entry with id 0, so the grid never shows
		// zero items.
		if (themes.size() == 0) {
			ThemeInfo defaultTheme = new ThemeInfo();
			defaultTheme.setId(0L);
			defaultTheme.setPackageName("cn.goapk.market.skin.default");
			defaultTheme.setAuthor("cn.goapk.market.skin.default");
			defaultTheme.setInstalled(true);
			themes.add(defaultTheme);
		}
	}

	public View createContentView() {
		StateFrameLayout stateView = new ThemeManagementStateHelper(this, this);
		stateView.load();
		return stateView;
	}

	private View createGridView() {
		FrameLayout layout = new FrameLayout(this);
		themeGrid = new GridContentView(this);
		// Uses the same rule as onConfigurationChanged: 2 columns in landscape and 1 otherwise.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			themeGrid.setNumColumns(2);
		} else {
			themeGrid.setNumColumns(1);
		}
		themeGrid.setVerticalSpacing(getThemeDimensionPixel(R.dimen.theme_list_vertical_spacing));
		themeGrid.setBackgroundResource(R.drawable.bg_list_focused);
		// Reads themes, so initViews must have run before the grid is built.
		themeAdapter = new ThemeGridAdapter(this, themes, themeGrid);
		themeAdapter.resume();
		themeGrid.setAdapter(themeAdapter);
		layout.setBackgroundDrawable(getThemeDrawable(R.color.bg_page));
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		layout.addView(themeGrid, params);
		return layout;
	}

	@Override
	protected void onHandleMessage(Message message) {
		switch (message.what) {
		case 1:
			// A null adapter means the grid is not built yet, and the message is dropped; a grid
			// built later still reads the newest themes list.
			if (themeAdapter != null) {
				super.onThemeChanged();
				themeAdapter.setThemes(themes);
				themeAdapter.notifyDataSetChanged();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (themeAdapter != null) {
			themeAdapter.resume();
			themeAdapter.notifyDataSetChanged();
		}
		if (initializing) {
			initializing = false;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (themeAdapter != null) {
			themeAdapter.pause();
		}
	}

	@Override
	public void onThemeChanged() {
		super.onThemeChanged();
		if (!initializing) {
			if (themeAdapter != null) {
				themeAdapter.notifyDataSetChanged();
			}
			// Fades the title bar from fully opaque to transparent over 300 ms;
			// ThemeFadeAnimationListener receives the animation events.
			AlphaAnimation alphAnimation = new AlphaAnimation(1, 0);
			alphAnimation.setDuration(300);
			AnimationSet animaitonSet = new AnimationSet(true);
			animaitonSet.addAnimation(alphAnimation);
			animaitonSet.setAnimationListener(new ThemeFadeAnimationListener(this));
			titleBar.setAnimation(animaitonSet);
			alphAnimation.start();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (themeGrid != null) {
			if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				themeGrid.setNumColumns(2);
			} else {
				themeGrid.setNumColumns(1);
			}
		}
	}

	@Override
	public void onBackClick() {
		this.finish();
	}

	@Override
	protected boolean onBackKeyPressed() {
		return super.onBackKeyPressed();
	}

	@Override
	protected void onDestroy() {
		// The path is unwound before super.onDestroy, and the callback is removed after it.
		NavigationPath.removeBackwardTo(11534336, true);
		NavigationPath.removeToLastUiNode();
		NavigationPath.markBackward();
		super.onDestroy();
		AppManager.getInstance(this).removeListResultCallback(this);
	}

	@Override
	public void onListReceived(List list) {
		// The delivered list is ignored, and the themes are read again from AppManager.
		this.initViews();
		sendMessage(1);
	}
}
