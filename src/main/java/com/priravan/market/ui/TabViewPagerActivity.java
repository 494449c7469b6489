/*
 * Base for tabbed pager activities: after the standard setup, the window pans instead of resizing
 * when the soft keyboard opens.
 */
package com.priravan.market.ui;

import android.os.Bundle;
import android.view.WindowManager;

import unnamed.OnBackClickListener;

/**
 *
 *<p>标签翻页Activity</p>
 *
 */
public abstract class TabViewPagerActivity extends ActionBarActivity
        implements OnBackClickListener
{

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }
}
