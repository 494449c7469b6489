/*
 * Screen listing actions in a grid under a titled bar, opened with an app id, package name and
 * title passed as intent extras. Extras and the current navigation path are read before the base
 * onCreate, because that call builds the bar and content, and they depend on them. Grid columns
 * follow orientation, item views are released before destruction, and navigation path entries are
 * pushed on create and unwound on destroy.
 */
package com.priravan.market.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.azyx.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.TitleActionBarItem;
import unnamed.ActionListContentView;
import unnamed.ActionGridAdapter;
import unnamed.ActionItemView;
import unnamed.ActionBarView;
import unnamed.StateFrameLayout;
import unnamed.GridContentView;
import unnamed.StringUtils;
import unnamed.NavigationPath;

public class ActionListActivity extends ActionBarActivity {

    private TitleActionBarItem titleBar;
    /**
     * Single list handed to the grid adapter and exposed statically, so changes to it are what the
     * grid shows.
     */
    private List items;
    private GridContentView gridView;
    private ActionGridAdapter gridAdapter;
    private long appId;
    private String title;
    private String packageName;
    private String statsTag;
    private StateFrameLayout listContentView;

    public ActionListActivity() {
        items = new ArrayList(20);
    }

    public static List getItems(ActionListActivity activity) {
        return activity.items;
    }

    public static String getExtraPackageName(ActionListActivity activity) {
        return activity.packageName;
    }

    public static String getStatsTag(ActionListActivity activity) {
        return activity.statsTag;
    }

    public static long getAppId(ActionListActivity activity) {
        return activity.appId;
    }

    public static ActionGridAdapter getGridAdapter(ActionListActivity activity) {
        return activity.gridAdapter;
    }

    @Override
    public void onCreate(Bundle bundle) {
        Intent intent = getIntent();
        if (intent != null) {
            // App id defaults to -1 when the extra is missing.
            appId = intent.getLongExtra("EXTRA_AID", -1L);
            packageName = intent.getStringExtra("EXTRA_PKGNAME");
            title = intent.getStringExtra("EXTRA_TITLE");
        }
        // Captured before replaceInCategory changes the path, so the adapter tags items with the
        // path that led here.
        statsTag = NavigationPath.getPath();
        super.onCreate(bundle);
        NavigationPath.replaceInCategory(1441792);
    }

    @Override
    public ActionBarView createActionBar() {
        titleBar = new TitleActionBarItem(this);
        // 8 is the value of View.GONE, passed for the download (-4) and search (-1) items that the
        // base click handler would otherwise launch.
        titleBar.setItemVisibility(-4, 8);
        titleBar.setItemVisibility(-1, 8);
        // Falls back to the default activity title when the extra is null or empty.
        titleBar.setTitle(StringUtils.isEmpty(title) ? getString(R.string.activity_title)
                : title);
        return titleBar;
    }

    @Override
    public View createContentView() {
        listContentView = new ActionListContentView(this, this);
        // Loading starts as soon as the content view exists, before it is attached.
        listContentView.load();
        return listContentView;
    }

    public View initViews() {
        FrameLayout frameLayout;
        gridView = new GridContentView(this);
        gridAdapter = new ActionGridAdapter(this, items, gridView, statsTag);
        gridView.setAdapter(gridAdapter);
        gridView.setFadingEdgeLength(0);
        // 2 is ORIENTATION_LANDSCAPE: two columns in landscape, one otherwise, matching
        // onConfigurationChanged.
        if (getResources().getConfiguration().orientation == 2)
            gridView.setNumColumns(2);
        else
            gridView.setNumColumns(1);
        frameLayout = new FrameLayout(this);
        frameLayout.setBackgroundDrawable(getThemeDrawable(R.color.bg_page));
        frameLayout.addView(gridView, new android.widget.FrameLayout.LayoutParams(android.widget.FrameLayout.LayoutParams.MATCH_PARENT, android.widget.FrameLayout.LayoutParams.MATCH_PARENT));
        return frameLayout;
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        if (gridView != null) {
            boolean landscape;
            if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE)
                landscape = true;
            else
                landscape = false;
            if (landscape)
                gridView.setNumColumns(2);
            else
                gridView.setNumColumns(1);
        }
    }

    @Override
    public void onDestroy() {
        if (gridView != null) {
            // Releases each ActionItemView held in a child's tag before the base teardown runs.
            for (int i = 0; i < gridView.getChildCount(); ++i) {
                View view = gridView.getChildAt(i);
                if (view != null && (view.getTag() instanceof ActionItemView))
                    ((ActionItemView) view.getTag()).release();
            }

        }
        super.onDestroy();
        // Unwinds the navigation path down to this screen's category node before marking a
        // backward move.
        NavigationPath.removeBackwardTo(1441792, true);
        NavigationPath.removeToLastUiNode();
        NavigationPath.markBackward();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws the grid when returning, since item states may have changed while away.
        if (gridAdapter != null)
            refreshAdapterViewSafe(gridAdapter);
    }
}
