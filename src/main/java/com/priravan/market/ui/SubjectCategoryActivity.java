/*
 * Shows the subject list for the category id passed in EXTRA_CATID. onCreate adds a navigation
 * node, keeps the resulting path and reads the category id before the base setup. It then titles
 * the action bar that createActionBar assigned. The content is a SubjectCategoryStateHelper that
 * starts loading at once. Through the static bridges, helpers can run the first-page request into
 * subjects and build the list view around a FeedListAdapter. onDestroy unwinds the navigation node
 * and pauses the adapter.
 */
package com.priravan.market.ui;

import android.os.Bundle;
import android.view.View;

import com.priravan.market.ui.widget.MarketListView;
import com.azyx.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.CachedRequest;
import unnamed.FeedListAdapter;
import unnamed.OnBackClickListener;
import unnamed.StateFrameLayout;
import unnamed.StringUtils;
import unnamed.NavigationPath;
import unnamed.SubjectCategoryCallback;
import unnamed.SubjectCategoryStateHelper;
import unnamed.SubjectListRequest;
import unnamed.TitleActionBarItem;
import unnamed.ActionBarView;

public class SubjectCategoryActivity extends ActionBarActivity
        implements OnBackClickListener
{

    /**
     * Filled by the request started in initViews and later wrapped by the adapter in
     * buildListView.
     */
    private List subjects;

    private FeedListAdapter adapter;

    private MarketListView listView;

    private TitleActionBarItem actionBar;

    private String catId;

    private String path;

    private StateFrameLayout stateLayout;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // The node is added before getPath so that the saved path includes this screen.
        NavigationPath.appendPath(29360128);
        path = NavigationPath.getPath();
        catId = getIntent().getStringExtra("EXTRA_CATID");
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra("EXTRA_TITLE");
        // A non-empty EXTRA_TITLE is used as the title; otherwise the themed default subject title
        // is used.
        if(!StringUtils.isEmpty(title))
        {
            actionBar.setTitle(title);
        }
        else
        {
            actionBar.setTitle(getThemeString(R.string.banner_subject));
        }
    }

    @Override
    public ActionBarView createActionBar()
    {
        actionBar = new TitleActionBarItem(this);
        actionBar.setListener((OnBackClickListener) this);
        return actionBar;
    }

    @Override
    protected void onDestroy()
    {
        // Unwinds the navigation path back to the node added in onCreate.
        NavigationPath.removeBackwardTo(29360128, true);
        NavigationPath.removeToLastUiNode();
        NavigationPath.markBackward();

        if(adapter != null)
        {
            adapter.onPause();
        }
        super.onDestroy();
    }

    @Override
    public View createContentView()
    {
        stateLayout = new SubjectCategoryStateHelper(this, this);
        stateLayout.load();
        return stateLayout;
    }

    /**
     * Asks for items 0 to 20 of the category into subjects. The result counts as success for 200
     * and for any other code that CachedRequest does not class as a failure. It returns false when
     * there is no intent.
     */
    private boolean initViews()
    {
        boolean success = false;
        if(getIntent() != null)
        {
            subjects = new ArrayList();
            SubjectListRequest request = new SubjectListRequest(this);
            request.setRequestArgs(0, 20, catId);
            request.setListener(new SubjectCategoryCallback(this));
            request.setResponseArgs(subjects);
            request.setPath(path);
            int statusCode = request.execute();
            if(200 == statusCode)
            {
                success = true;
            }
            else if(!CachedRequest.isFailureCode(statusCode))
            {
                success = true;
            }
        }

        return success;
    }

    private View buildListView()
    {
        listView = new MarketListView(this);
        adapter = new FeedListAdapter(this, subjects, listView, path, catId);
        // The adapter is resumed before it is attached; onDestroy pauses it.
        adapter.onResume();
        listView.setAdapter(adapter);
        return listView;
    }

    @Override
    public void onBackClick()
    {
        finish();
    }
    
    public static boolean fetchSubjects(SubjectCategoryActivity activity) {
    	return activity.initViews();
    }
    
    public static List getSubjectList(SubjectCategoryActivity activity) {
    	return activity.subjects;
    }
    
    public static StateFrameLayout getContentView(SubjectCategoryActivity activity) {
    	return activity.stateLayout;
    }
    
    public static FeedListAdapter getSubjectAdapter(SubjectCategoryActivity activity) {
    	return activity.adapter;
    }
    
    public static View buildListView(SubjectCategoryActivity activity) {
    	return activity.buildListView();
    }
}
