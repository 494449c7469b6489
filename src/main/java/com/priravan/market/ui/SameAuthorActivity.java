/*
 * Shows other apps by the author of the app passed in the "EXTRA_DATA" extra. The content view is
 * a SameAuthorEmptyPage state layout, and outside code reaches the private steps through static
 * accessors. callLoadAuthorApps runs the search request and fills authorApps, and
 * callCreateListView builds a list bound to that same list, so loading must come first. onDestroy
 * unregisters the adapter if one was made and unwinds the navigation path.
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

import unnamed.ActionBarView;
import unnamed.CachedRequest;
import unnamed.NavigationPath;
import unnamed.OnBackClickListener;
import unnamed.SameAuthorEmptyPage;
import unnamed.SameAuthorEventListener;
import unnamed.SameAuthorListAdapter;
import unnamed.SearchExactRequest;
import unnamed.StateFrameLayout;
import unnamed.TitleActionBarItem;

public class SameAuthorActivity extends ActionBarActivity
        implements OnBackClickListener {

    private AppInfo appInfo;
    private SameAuthorListAdapter adapter;
    private List authorApps;
    /**
     * Navigation path captured in onCreate and handed to both the request and the adapter.
     */
    private String pageId = "";
    private MarketListView listView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The category is replaced before getPath so pageId reflects this screen; both happen
        // before super.onCreate.
        NavigationPath.replaceInCategory(18219008);
        pageId = NavigationPath.getPath();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View createContentView() {
        StateFrameLayout layout = new SameAuthorEmptyPage(this, this);
        layout.load();
        return layout;
    }

    @Override
    public ActionBarView createActionBar() {
        TitleActionBarItem actionBarView = new TitleActionBarItem(this);
        actionBarView.setTitle(getThemeString(R.string.same_author));
        actionBarView.setItemVisibility(-4, 0);
        actionBarView.setItemVisibility(-1, 0);
        actionBarView.setListener((OnBackClickListener) this);
        return actionBarView;
    }

    @Override
    protected void onDestroy() {
        NavigationPath.removeBackwardTo(18219008, true);
        NavigationPath.removeToLastUiNode();
        NavigationPath.markBackward();
        // adapter is only created by createListView, so it can still be null here.
        if (adapter != null) adapter.unregister();
        super.onDestroy();
    }

    /**
     * Returns false when there is no intent. Otherwise the request runs synchronously and fills
     * authorApps.
     */
    private boolean initViews() {
        Intent intent = getIntent();
        if (intent == null) return false;

        appInfo = (AppInfo) intent.getParcelableExtra("EXTRA_DATA");
        authorApps = new ArrayList();
        SearchExactRequest request = new SearchExactRequest(this);
        request.setRequestArgs(appInfo.getAuthor(),
                appInfo.getPackageName(),
                0,
                20,
                "3",
                0,
                appInfo.getAid());
        request.setListener(new SameAuthorEventListener(this));
        request.setResponseArgs(authorApps);
        request.setPath(pageId);

        int responseCode = request.execute();
        // True for 200 and for any code CachedRequest does not treat as a failure.
        return responseCode == 200 || !CachedRequest.isFailureCode(responseCode);
    }

    private View createListView() {
        listView = new MarketListView(this);
        // Binds the list filled by initViews, so authorApps is null if loading has not run.
        adapter = new SameAuthorListAdapter(this, this, authorApps, null, listView, pageId);
        listView.setAdapter(adapter);
        adapter.register();
        return listView;
    }

    @Override
    public void onBackClick() {
        finish();
    }

    public static SameAuthorListAdapter getAdapter(SameAuthorActivity activity) {
        return activity.adapter;
    }

    public static List getAuthorApps(SameAuthorActivity activity) {
        return activity.authorApps;
    }

    public static boolean callLoadAuthorApps(SameAuthorActivity activity) {
        return activity.initViews();
    }

    public static View callCreateListView(SameAuthorActivity activity) {
        return activity.createListView();
    }
    
    public static AppInfo getAppInfo(SameAuthorActivity sameAuthor) {
        return sameAuthor.appInfo;
    }
}
