/*
 * Shows the app list for one "more" category tied to a single app. onCreate reads the soft id,
 * package name, more type and AppInfo from the intent; createContentView returns an
 * AreaListHeaderView after calling load on it. initViews runs an AreaListRequest into a temporary
 * list and appends the results to items when the code is 200. createListView, reached through the
 * static getListView, wraps items in an AreaListAdapter. A moreType of 1 also adds a navigation
 * node that onDestroy removes.
 */
package com.priravan.market.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.priravan.market.model.AppInfo;
import com.priravan.market.ui.widget.MarketListView;
import com.azyx.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.CachedRequest;
import unnamed.TitleActionBarItem;
import unnamed.AreaListCloseListener;
import unnamed.AreaListHeaderView;
import unnamed.EmptyAreaListListener;
import unnamed.AreaListAdapter;
import unnamed.ActionBarView;
import unnamed.StateFrameLayout;
import unnamed.NavigationPath;
import unnamed.AreaListRequest;

public class AreaListActivity extends ActionBarActivity {

    /**
     * Filled by initViews and passed to the adapter as the same list object.
     */
    List items = new ArrayList<Object>();
    private String packageName;
    private long softId;
    private int moreType;
    private String channelId;
    private AppInfo appInfo;

    public static View getListView(AreaListActivity activity) {
        return activity.createListView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Read before the node for moreType 1 is appended, so the request path does not include
        // that node.
        channelId = NavigationPath.getPath();
        Intent intent = getIntent();
        softId = intent.getLongExtra(
                "EXTRA_SOFT_ID", -1L);
        packageName = intent.getStringExtra(
                "EXTRA_PACKAGE_NAME");
        moreType = intent.getIntExtra(
                "EXTRA_MORE_TYPE", -1);
        appInfo = (AppInfo) intent.getParcelableExtra("EXTRA_DATA");
        if (moreType == 1) {
            NavigationPath
                    .appendPath(33554432);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public ActionBarView createActionBar() {
        TitleActionBarItem actionBar = new TitleActionBarItem(this);
        // The extra must hold a valid index into the more_type array for this title lookup to
        // succeed.
        actionBar.setTitle(getResources().getStringArray(
                R.array.more_type)[moreType]);
        actionBar.setItemVisibility(-4, 0);
        actionBar.setItemVisibility(-1, 0);
        actionBar.setListener(new AreaListCloseListener(this));
        return actionBar;
    }

    @Override
    public View createContentView() {
        StateFrameLayout view = new AreaListHeaderView(this, this);
        view.load();
        return view;
    }

    /**
     * Returns false only for a failure code. Any other non-200 code still returns true, with items
     * left unchanged.
     */
    public boolean initViews() {
        boolean ret = true;
        ArrayList list = new ArrayList();
        EmptyAreaListListener listener = new EmptyAreaListListener(this);
        AreaListRequest request = new AreaListRequest(this);
        request.setListener(listener);
        request.setPath(channelId);
        int code = request.setRequestArgs(Long
                .valueOf(softId), packageName, Integer
                .valueOf(moreType)).setResponseArgs(list).executeWithCache(false);
        if (200 == code) {
            items.addAll(list);
        } else if (CachedRequest.isFailureCode(code)) {
            ret = false;
        }
        return ret;
    }

    private View createListView() {
        MarketListView listView = new MarketListView(this);
        AreaListAdapter adapter = new AreaListAdapter(this, items, listView, moreType,appInfo);
        listView.setAdapter(adapter);
        return listView;
    }

    /**
     * Pops the navigation node that onCreate appended for moreType 1.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (moreType == 1) {
            NavigationPath.removeBackwardTo(33554432,
                            true);
            NavigationPath.removeToLastUiNode();
            NavigationPath.markBackward();
        }
    }
}
