/*
 * Hosts a GiftCategoryFragment as the screen content and titles it by gift type. The activity adds
 * its navigation path id on create and unwinds back to that id on destroy. It forwards its resume,
 * configuration-change and destroy events to the fragment view.
 */
package com.priravan.market.ui;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import com.azyx.R;

import unnamed.ActionBarView;
import unnamed.GiftCategoryFragment;
import unnamed.NavigationPath;
import unnamed.TitleActionBarItem;

public class GiftCategoryActivity extends ActionBarActivity
{
	private GiftCategoryFragment pageView;
	/**
	 * The type is read from EXTRA_GIFT_TYPE and defaults to 0.
	 */
	private int giftType = 0;// 判断是游戏礼包还是应用礼包
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		NavigationPath.appendPath(1572864);
		// giftType must be set before createContentView and createActionBar use it.
		giftType = getIntent().getIntExtra("EXTRA_GIFT_TYPE", 0);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy()
	{
		// The navigation path is unwound before super.onDestroy, and the fragment's own onDestroy
		// runs after it.
		NavigationPath.removeBackwardTo(1572864, true);
		NavigationPath.removeToLastUiNode();
		NavigationPath.markBackward();
		super.onDestroy();
		if (pageView != null)
		{
			pageView.onDestroy();
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		pageView.onResume();
	}

	@SuppressLint("NewApi")
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		if (pageView != null)
		{
			pageView.onConfigurationChanged(newConfig);
		}
	}

	@Override
	public View createContentView()
	{
		// The fragment is given false and the gift type read in onCreate.
		pageView = new GiftCategoryFragment(this,false,giftType);
		return pageView;
	}

	@Override
	public ActionBarView createActionBar()
	{
		TitleActionBarItem action = new TitleActionBarItem(this);
		// Type 1 gets the gift_app title, type 2 gets gift_game, and 0 or any other value gets the
		// plain gift title.
		if (1 == giftType)
		{
			action.setTitle(getString(R.string.gift_app));
		}
		else if (2 == giftType)
		{
			action.setTitle(getString(R.string.gift_game));
		}
		else
		{
			action.setTitle(getString(R.string.gift));
		}
		return action;
	}	
}
