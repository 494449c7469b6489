/*
 * Web page screen that can also show one app, passed as EXTRA_DATA, in a list below the page.
 * initViews2 reads the title, URL, page type and app from the intent, and the overridden getters
 * return them. When pageType is 1 or 2 and an app was passed, the bottom view is a transparent
 * MarketListView with an AreaListAppAdapter. That adapter is registered on each resume and
 * unregistered on destroy. loadPage only tells the page, once, how tall the bottom area is.
 */
package com.priravan.market.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.priravan.market.control.AnzhiJavaScriptInterface;
import com.priravan.market.model.AppInfo;
import com.priravan.market.ui.widget.MarketListView;
import com.azyx.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.AreaListAppAdapter;
import unnamed.MarketActivity;
import unnamed.NavigationPath;

public class AreaListWebPageActivity extends WebPageBaseActivity {


    /**
     * Starts at 0 and is set from EXTRA_TYPE, defaulting to -1, in initViews2. onCreate tests it
     * only after super.onCreate, so it sees the intent value only if initViews2 ran inside that
     * call.
     */
    private int pageType = 0;
    
    private MarketListView listView = null;

    private List appInfoList;
    
    private AreaListAppAdapter adapter;
    
    /**
     * Makes sure setBottomHeight is sent to the page only once, however many times loadPage runs.
     */
    private boolean bottomHeightSet = false;
    
    private volatile TextView bottomTextView = null;
    
    private String title;
    private String url;

    public static TextView getBottomTextView(AreaListWebPageActivity activity) {
        return activity.bottomTextView;
    }

    public static void setBottomTextView(AreaListWebPageActivity activity, TextView bottomTextView) {
        activity.bottomTextView = bottomTextView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Type 1 adds a navigation node that onDestroy removes.
        if (pageType == 1) {
            NavigationPath.appendPath(33619968);
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            adapter.unregister();
        }
        if (pageType == 1) {
            NavigationPath.removeBackwardTo(33619968, true);
            NavigationPath.removeToLastUiNode();
            NavigationPath.markBackward();
        }
    }
    
    
    /**
     * The adapter registers before super.onResume, and the list is re-rendered while it exists.
     */
    @Override
    protected void onResume() {
        if (adapter != null) {
            adapter.register();
            refreshAdapterViewSafe(adapter);
        }
        super.onResume();
    }

    @Override
    public boolean shouldShowBottomNav() {
        return false;
    }

    
    /**
     * Other page types get no bottom view. For types 1 and 2 without an app, listView stays null
     * and null is returned.
     */
    @Override
    protected View createCustomBottomView() {
        
        if(pageType == 2
                ||pageType == 1){
            if (appInfoList != null) {
                listView = new MarketListView(registerListeners());
                listView.setBackgroundColor(registerListeners().getColor(android.R.color.transparent));
                adapter = new AreaListAppAdapter(this,registerListeners(),appInfoList, listView);
                listView.setAdapter(adapter);
                
            }
            return listView;
        }
        return null;
    }

    
    @Override
    public String getPageUrl() {
        return url;
    }


    @Override
    protected String getPageTitle() {
        
        return title;
    }

    /**
     * The url argument is not used here. The dimension is divided by the display density; for
     * example 96 px at density 2.0 is sent as 48.
     */
    @Override
    public void loadPage(String url) {
        if (!bottomHeightSet) {
            // the page expects the height in dp
            int bottomHeight = (int) (getDimensionPixel(R.dimen.area_list_bottom_holder_height) / getResources()
                    .getDisplayMetrics().density);
            callJs("setBottomHeight", bottomHeight);
            bottomHeightSet = true;
        }
        
    }
    

    @Override
    protected void initViews2() {
        Intent intent = getIntent();
        // A single app is wrapped in a one-element list; without EXTRA_DATA appInfoList stays
        // null.
        AppInfo appInfo = (AppInfo)getIntent().getParcelableExtra("EXTRA_DATA");
        if (appInfo != null) {
            appInfoList = new ArrayList(1);
            appInfoList.add(appInfo);
        } 
      title =  intent.getStringExtra("EXTRA_TITLE");
      url =  intent.getStringExtra("EXTRA_URL");
      pageType = getIntent().getIntExtra("EXTRA_TYPE",-1);
         
    }
    
    @Override
    protected int getLayoutMode() {
        return 1;
    }
    
    /**
     * Returns this activity typed as MarketActivity, used as the context for the bottom list.
     */
    private MarketActivity registerListeners() {
        return this;
    }
    @Override
    protected AnzhiJavaScriptInterface createJsInterface() {
        return new AnzhiJavaScriptInterface(this);
    }
    
    @Override
    public boolean isLoadNeeded() {
        return true;
    }

    

}
