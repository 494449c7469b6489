/*
 * Lists gifts that can be redeemed with points and updates them on redemption and score changes.
 * onCreate registers with TaskPointManager as redeem and score listener, and onDestroy removes
 * both registrations. createContentView records login state, creates the empty items list and
 * loads a PointRedeemPage. loadRedeemList fills items with a request chosen by login state and
 * passes them to TaskPointManager, and initViews shows them through AppListAdapter2. A result for
 * request code 100 opens a loading dialog, and score changes post dismissTask.
 */
package com.priravan.market.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.priravan.market.ui.widget.MarketListView;
import com.azyx.R;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import unnamed.ActionBarView;
import unnamed.AppListAdapter2;
import unnamed.AppPrefs;
import unnamed.BaseConfig;
import unnamed.CachedRequest;
import unnamed.ExchangeGiftsRequest;
import unnamed.LoadingDialog;
import unnamed.NavigationPath;
import unnamed.PointRedeemPage;
import unnamed.PointRedeemRefreshTask;
import unnamed.RedeemedListener;
import unnamed.TaskStatusCallback;
import unnamed.StateFrameLayout;
import unnamed.TaskPointManager;
import unnamed.TitleActionBarItem;
import unnamed.UnloginExchangeGiftInfoRequest;

public class PointRedeemActivity extends ActionBarActivity implements TaskStatusCallback, RedeemedListener {
    private TitleActionBarItem titleBar;
    private StateFrameLayout contentView9;
    
    /**
     * Shared list: the request fills it, TaskPointManager receives it, and the adapter displays
     * it. A new one is created in each createContentView.
     */
    private List items;
    
    private AppListAdapter2 adapter;
    private LoadingDialog progressDialog;
    /**
     * Set by onActivityResult or the static setter, and read through isRedeemSuccess.
     */
    private boolean redeemSuccess;
    /**
     * Snapshot of hasLandToken taken in createContentView. It chooses the request chain and is
     * passed to the adapter.
     */
    private boolean loggedIn;
    /**
     * Posted on score changes. It is built with this activity as its argument.
     */
    private Runnable dismissTask = new PointRedeemRefreshTask(this);
    
    private MarketListView listView;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        NavigationPath.appendPath(39124992);
        super.onCreate(savedInstanceState);
        
        // Both registrations must be removed in onDestroy, or the manager keeps calling back into
        // a destroyed activity.
        TaskPointManager.getInstance().addRedeemListener(this);
        TaskPointManager.getInstance().addScoreListener(this);
    }
    
    @Override
    public ActionBarView createActionBar() {
        titleBar = new TitleActionBarItem(this);
        titleBar.setTitle(this.getThemeString(R.string.point_redeem_sale));
        titleBar.setItemVisibility(-1, View.GONE);
        titleBar.setItemVisibility(-4, View.GONE);
        return titleBar;
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        
        TaskPointManager.getInstance().removeRedeemListener(this);
        TaskPointManager.getInstance().removeScoreListener(this);
        NavigationPath.removeBackwardTo(39124992, true);
        NavigationPath.removeToLastUiNode();
        NavigationPath.markBackward();
    }
    
    @Override
    public View createContentView() {
        items = new ArrayList();
        // Captured before the page loads, so loadRedeemList and initViews see the same login
        // state.
        loggedIn = AppPrefs.getInstance(this).hasLandToken();

        contentView9 = new PointRedeemPage(this, this);
        contentView9.load();
        
        return contentView9;
    }
    
    public View initViews() {
        listView = new MarketListView(this);
        adapter = new AppListAdapter2(this, items, listView, loggedIn);
        listView.setAdapter(adapter);
        return listView;
    }
    
    /**
     * Static accessors give outside callers the private load method and state; setRedeemSuccess
     * returns the value it stores.
     */
    public static boolean requestRedeemList(PointRedeemActivity redeemActivity) {
        return redeemActivity.loadRedeemList();
    }
    
    public static boolean setRedeemSuccess(PointRedeemActivity redeemActivity, boolean b) {
        redeemActivity.redeemSuccess = b;
        return b;
    }
    
    public static List getItems(PointRedeemActivity redeemActivity) {
        return redeemActivity.items;
    }
    
    public static boolean isRedeemSuccess(PointRedeemActivity redeemActivity) {
        return redeemActivity.redeemSuccess;
    }
    
    public static LoadingDialog getProgressDialog(PointRedeemActivity redeemActivity) {
        return redeemActivity.progressDialog;
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        // An OK result for request 100 shows a non-cancellable loading dialog and marks success;
        // any other result clears the flag. The dialog is not dismissed here.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            progressDialog = new LoadingDialog(this);
            progressDialog.setCancelable(false);
            progressDialog.setMessageRes(R.string.waiting);
            progressDialog.showLoading();
            
            redeemSuccess = true;
        } else {
            redeemSuccess = false;
        }
    }
    
    private boolean loadRedeemList() {
        int statusCode;
        // Logged in: an UnloginExchangeGiftInfoRequest runs, with the ExchangeGiftsRequest as its
        // response argument, and only that inner request holds items and the path. Not logged in:
        // the ExchangeGiftsRequest runs directly into items. The request arguments differ: 2,0,20
        // versus 2,1,20.
        if (loggedIn) {
            UnloginExchangeGiftInfoRequest unloginRequest = new UnloginExchangeGiftInfoRequest(this);
            
            ExchangeGiftsRequest exchangeRequest = new ExchangeGiftsRequest(this);
            exchangeRequest.setResponseArgs(new Object[] { getItems(this) });
            exchangeRequest.setPath(NavigationPath.getPath());
            
            statusCode = unloginRequest.setRequestArgs(2, 0, 20)
                                      .setResponseArgs(exchangeRequest)
                                      .execute();
        } else {
            ExchangeGiftsRequest exchangeRequest = new ExchangeGiftsRequest(this);
            exchangeRequest.setPath(NavigationPath.getPath());
            
            statusCode = exchangeRequest.setRequestArgs(2, 1, 20)
                                      .setResponseArgs(new Object[] { getItems(this) })
                                      .execute();
        }
        
        // On 200 the filled items go to TaskPointManager; failure codes return false. Other codes
        // return true without handing the items over.
        if (HttpURLConnection.HTTP_OK == statusCode) {
            TaskPointManager.getInstance().loadItems(getItems(this));
        } else if (CachedRequest.isFailureCode(statusCode)) {
            return false;
        }
        
        return true;
    }
    
    @Override
    public void onRedeemed(BaseConfig config) {
        // The adapter is null until initViews runs. After that, only the row matching the redeemed
        // config's id is refreshed.
        if (adapter != null) {
            adapter.refreshItemById(config.getId());
        }
    }
    
    @Override
    public void onScoreChanged(int score) {
        // With no progress dialog, meaning no OK result for request 100 in this instance,
        // dismissTask waits 1200 ms; otherwise it is posted at once.
        if (progressDialog == null) {
            postDelayed(dismissTask, 1200L);
        } else {
            post(dismissTask);
        }
    }
}
