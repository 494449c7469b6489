/*
 * Shows the user's point detail list. onCreate appends a navigation node and onDestroy unwinds it.
 * createContentView creates and loads a PointDetailPage. The static requestPoints and getPoints
 * accessors expose loadPointPage and the resulting list. initViews wraps that list in a
 * MarketListView with a PointDetailAdapter.
 */
package com.priravan.market.ui;

import android.os.Bundle;
import android.view.View;

import com.priravan.market.ui.widget.MarketListView;
import com.azyx.R;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import unnamed.ActionBarView;
import unnamed.CachedRequest;
import unnamed.Logger;
import unnamed.NavigationPath;
import unnamed.PointDetailAdapter;
import unnamed.PointDetailPage;
import unnamed.StateFrameLayout;
import unnamed.TitleActionBarItem;
import unnamed.UserPointsDetailRequest;

public class PointDetailActivity extends ActionBarActivity {
    private TitleActionBarItem titleBar;
    private StateFrameLayout contentView8;
    private MarketListView listView;
    
    private List points = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Appended before super.onCreate, so the node is already in place for anything the base
        // setup triggers, including the path attached to the request.
        NavigationPath.appendPath(39256064);
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public ActionBarView createActionBar() {
        titleBar = new TitleActionBarItem(this);
        titleBar.setTitle(this.getThemeString(R.string.point_detail_title));
        // Hides title-bar items -4 and -1.
        titleBar.setItemVisibility(-4, View.GONE);
        titleBar.setItemVisibility(-1, View.GONE);
        return titleBar;
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the appendPath from onCreate using the same node value.
        NavigationPath.removeBackwardTo(39256064, true);
        NavigationPath.removeToLastUiNode();
        NavigationPath.markBackward();
    }
    
    @Override
    public View createContentView() {
    	contentView8 = new PointDetailPage(this, this);
        contentView8.load();
        return contentView8;
    }
    
    /**
     * 显示积分明细
     */
    public View initViews() {
        listView = new MarketListView(this);
        // points stays null until loadPointPage has run, so the adapter sees the list from the
        // most recent load.
        PointDetailAdapter pda = new PointDetailAdapter(this, points, listView); //积分明细adapter
        listView.setAdapter(pda);
        
        return listView;
    }
    
    public static boolean requestPoints(PointDetailActivity payDetailActivity) {
        return payDetailActivity.loadPointPage();
    }

    public static List getPoints(PointDetailActivity payDetailActivity) {
        return payDetailActivity.points;
    }
    
    private boolean loadPointPage() {
        // Each load replaces the list, and the request fills this new list through its response
        // arguments.
        points = new ArrayList();
        
        UserPointsDetailRequest userPointsRequest = new UserPointsDetailRequest(this);
        userPointsRequest.setPath(NavigationPath.getPath());
        
        int statusCode = userPointsRequest.setRequestArgs(1, 20)
                                      .setResponseArgs(new Object[] { points })
                                      .execute();
        
        // Only failure codes return false. Any other non-200 status still returns true, with the
        // list possibly empty.
        if (HttpURLConnection.HTTP_OK == statusCode) {
            Logger.log("loadPage:" + points);
        } else if (CachedRequest.isFailureCode(statusCode)) {
            return false;
        }
        
        return true;
    }
}
