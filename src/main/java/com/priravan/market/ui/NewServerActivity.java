/*
 * Shows the list of newly opened servers. onCreate appends this page's node and saves the
 * resulting path as the request tag before the superclass setup. createContentView builds
 * NewServerPage and starts its load. loadServers fills servers from the server, and initViews
 * wraps that list in an adapter. Adapter listeners follow the resume and pause cycle, and the node
 * is removed in onDestroy.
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
import unnamed.GiftListRefreshListener;
import unnamed.NavigationPath;
import unnamed.NewServerAdapter;
import unnamed.NewServerPage;
import unnamed.NewServiceListRequest;
import unnamed.OnBackClickListener;
import unnamed.StateFrameLayout;
import unnamed.TitleActionBarItem;

/**
 * 最新开服界面
 */
public class NewServerActivity extends ActionBarActivity implements
        OnBackClickListener {
    private MarketListView listView;
    private NewServerAdapter adapter;
    /**
     * One list for the page's whole life: loadServers fills it in place and the adapter shares it.
     */
    private List servers = new ArrayList<>(20);
    // 界面相关
    private StateFrameLayout contentView;
    private String requestTag;

    public static NewServerAdapter getAdapter(NewServerActivity activity) {
        return activity.adapter;
    }

    public static List getServers(NewServerActivity activity) {
        return activity.servers;
    }

    public static boolean callLoadServers(NewServerActivity activity) {
        return activity.loadServers();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NavigationPath.appendPath(30408704);
        // Read after the append, so the tag includes this page's node.
        requestTag = NavigationPath.getPath();
        super.onCreate(savedInstanceState);
    }

    @Override
    public ActionBarView createActionBar() {
        TitleActionBarItem actionBar = new TitleActionBarItem(this);
        actionBar.setListener((OnBackClickListener) this);
        actionBar.setTitle(getThemeString(R.string.new_server_page_title));
        actionBar.setItemVisibility(-4, View.VISIBLE);
        actionBar.setItemVisibility(-1, View.VISIBLE);
        return actionBar;
    }

    @Override
    public void onBackClick() {
        this.finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The adapter is null until initViews runs; listeners registered here are unregistered in
        // onPause.
        if (adapter != null) {
            adapter.registerListeners();
            refreshAdapterViewSafe(adapter);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (adapter != null) {
            adapter.unregisterListeners();
        }
    }

    @Override
    public View createContentView() {
        contentView = new NewServerPage(this, this);
        contentView.load();
        return contentView;
    }

    /**
     * 从服务器上获取最新开服列表
     */
    private boolean loadServers() {
        NewServiceListRequest request = new NewServiceListRequest(this);
        request.setPath(requestTag);
        // The request carries a GiftListRefreshListener built with this activity.
        request.setListener(new GiftListRefreshListener(this));
        int res = request.setResponseArgs(servers).execute();
        // Success is 200, or any code that isFailureCode does not flag.
        return (200 == res || !CachedRequest
                .isFailureCode(res));
    }

    public View initViews() {
        listView = new MarketListView(this);
        adapter = new NewServerAdapter(this, servers, listView);
        // Registered here as well as in onResume.
        adapter.registerListeners();
        listView.setAdapter(adapter);
        return listView;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the path back to the node appended in onCreate.
        NavigationPath.removeBackwardTo(30408704, true);
        NavigationPath.removeToLastUiNode();
        NavigationPath.markBackward();
    }
}
