/*
 * Shows the app list for one banner theme. onCreate reads the banner id, source, title, server id
 * and key source from the intent and replaces the navigation category. It uses 25165824 when
 * keyFrom is 1 and 28311552 otherwise, and saves the resulting path as pageKey for requests.
 * createContentView builds or resets a BannerThemeHeader and calls load on it. loadData fetches
 * the first 20 entries into items and otherItems, and initViews wraps both in a
 * BannerThemeAppAdapter. The adapter is registered in initViews and onResume and unregistered in
 * onPause.
 */
package com.priravan.market.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.priravan.market.ui.widget.MarketListView;
import com.azyx.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.CachedRequest;
import unnamed.TitleActionBarItem;
import unnamed.OnBackClickListener;
import unnamed.BannerThemeHeader;
import unnamed.BannerThemeAppAdapter;
import unnamed.BannerThemeListener;
import unnamed.ActionBarView;
import unnamed.StateFrameLayout;
import unnamed.NavigationPath;
import unnamed.BannerAppListRequest;

public class BannerThemeActivity extends ActionBarActivity implements OnBackClickListener {
    private String pageKey;
    private int keyFrom;

    private String bannerId;

    private String title;

    private MarketListView listView;

    private StateFrameLayout pageView;

    private String serverId;

    private int source = -1;

    /**
     * Sized for the 20 entries loadData asks for.
     */
    private List items = new ArrayList(20);

    private List otherItems = new ArrayList();

    private BannerThemeAppAdapter adapter;

    public static List getItems(BannerThemeActivity activity) {
        return activity.items;
    }

    public static String getBannerId(BannerThemeActivity activity) {
        return activity.bannerId;
    }

    public static int getSource(BannerThemeActivity activity) {
        return activity.source;
    }

    public static String getServerId(BannerThemeActivity activity) {
        return activity.serverId;
    }

    public static int getKeyFrom(BannerThemeActivity activity) {
        return activity.keyFrom;
    }

    public static BannerThemeAppAdapter getAdapter(BannerThemeActivity activity) {
        return activity.adapter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before keyFrom is known; the second replaceInCategory below overwrites it.
        NavigationPath.replaceInCategory(25165824);
        Intent intent = getIntent();
        if (null != intent) {
            bannerId = intent.getStringExtra("BANNER_ID");
            source = intent.getIntExtra("SRC", -1);
            title = intent.getStringExtra("TITLE");
            serverId = intent.getStringExtra("SERVER_ID");
            // A missing KEY_FROM extra gives 1. With a null intent keyFrom keeps its field default
            // 0, which selects 28311552.
            keyFrom = intent.getIntExtra("KEY_FROM", 1);
        }
        NavigationPath.replaceInCategory(keyFrom == 1 ? 25165824
                : 28311552);
        pageKey = NavigationPath.getPath();
        super.onCreate(savedInstanceState);

    }

    @Override
    public ActionBarView createActionBar() {
        TitleActionBarItem actionBar = new TitleActionBarItem(
                this);
        actionBar.setListener((OnBackClickListener) this);
        actionBar.setTitle(title);
        actionBar.setItemVisibility(-4, 0);
        actionBar.setItemVisibility(-1, 0);
        return actionBar;
    }

    /**
     * Removes the same category value that onCreate chose, before super.onDestroy runs.
     */
    @Override
    protected void onDestroy() {
        NavigationPath.removeBackwardTo(
                keyFrom == 1 ? 25165824
                        : 28311552, true);
        NavigationPath.removeToLastUiNode();
        NavigationPath.markBackward();
        super.onDestroy();
    }

    @Override
    public View createContentView() {
        if (null == pageView) {
            pageView = new BannerThemeHeader(this, this);
        } else {
            // A reused frame returns to its unloaded state before load runs again.
            pageView.showUnloadedView();
        }
        pageView.load();
        return pageView;
    }

    /**
     * Clears both lists first so that a reload replaces entries instead of appending duplicates.
     * It asks for entries from offset 0, count 20, and returns true on 200 or any code that is not
     * a failure code.
     */
    public boolean loadData(View contentView) {
        items.clear();
        otherItems.clear();
        BannerThemeListener listener = new BannerThemeListener(this, null);
        BannerAppListRequest request = new BannerAppListRequest(
                this);
        request.setListener(listener);
        request.setPath(pageKey);
        request.setRequestArgs(Integer
                .valueOf(0), Integer.valueOf(20), bannerId,
                Integer.valueOf(source), serverId);
        request.setResponseArgs(items, otherItems);
        int code = request.execute();
        boolean ok = code == 200 ? true : false;
        if (!ok) {
            ok = !CachedRequest.isFailureCode(code);
        }
        return ok;
    }

    public View initViews() {
        FrameLayout root = new FrameLayout(this);
        listView = new MarketListView(this);
        // The adapter keeps the navigation path as it stands when initViews runs.
        adapter = new BannerThemeAppAdapter(this, this, items, otherItems, listView,NavigationPath.getPath());
        listView.setAdapter(adapter);
        adapter.register();
        listView.setFadingEdgeLength(0);
        root.setBackgroundDrawable(getThemeDrawable(R.color.bg_page));
        FrameLayout.LayoutParams listViewLayoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        root.addView(listView, listViewLayoutParams);
        return root;
    }

    @Override
    public void onBackClick() {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adapter != null) {
            adapter.register();
            refreshAdapterViewSafe(adapter);
        }
    }

    /**
     * Unregistering on pause pairs with the register in onResume, so the adapter receives no
     * callbacks while the screen is hidden.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (adapter != null) {
            adapter.unregister();
        }
    }

}
