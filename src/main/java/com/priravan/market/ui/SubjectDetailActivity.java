/*
 * Shows one subject's apps under a header with a description that can be expanded. onCreate reads
 * the subject, display type and clicked index from the intent, fixes the navigation path, and
 * starts the state layout loading after the base setup. initViews requests the app list and fills
 * appList and the three headerTexts. buildListView then builds the header from them and attaches a
 * registered SubjectDetailAdapter. Tapping the header switches the description between two lines
 * and full length. A configuration change queues an expand check after 100 ms.
 */
package com.priravan.market.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priravan.market.model.SubjectInfo;
import com.priravan.market.ui.widget.MarketListView;
import com.azyx.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.CachedRequest;
import unnamed.SoftSubjectAllListRequest;
import unnamed.TitleActionBarItem;
import unnamed.OnBackClickListener;
import unnamed.SubjectDetailStateHelper;
import unnamed.SubjectDetailExpandRunnable;
import unnamed.SubjectDetailCallback;
import unnamed.SubjectDetailCollapseCheck;
import unnamed.SubjectDetailAdapter;
import unnamed.ActionBarView;
import unnamed.StateFrameLayout;
import unnamed.NavigationPath;

public class SubjectDetailActivity extends ActionBarActivity implements OnBackClickListener,
        View.OnClickListener
{

    /**
     * Must be present in the intent, because createActionBar and initViews read it without a null
     * check.
     */
    private SubjectInfo subjectInfo;

    private StateFrameLayout stateLayout;

    private ListView listView;

    private SubjectDetailAdapter adapter;

    private List appList = new ArrayList();

    private TextView descText;

    private TextView updateDateText;

    private TextView browseNumText;

    private ImageView expandIcon;

    private View headerView;

    private RelativeLayout expandLayout;

    /**
     * False means the description is clamped to two lines. Header clicks toggle it.
     */
    private boolean expanded;

    private int type;

    private int clickListIndex;

    private String path;

    /**
     * Header bottom seen at the previous checkHeaderMoved call, starting at 0.
     */
    private int lastHeaderBottom;

    /**
     * Cleared on a configuration change. Other classes read and set it through isLayoutPending and
     * setLayoutPending.
     */
    private boolean initialLayout = true;

    /**
     * Filled by the list request: index 0 is the browse count, index 1 the update date, and index
     * 2 the description used when type is not 0.
     */
    public String[] headerTexts = new String[3];

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        Intent intent = this.getIntent();
        if(intent != null)
        {
            subjectInfo = intent.getParcelableExtra("EXTRA_SUBJECT_ITEM");
            type = intent.getIntExtra("EXTRA_TYPE", 0);
            clickListIndex = intent.getIntExtra("EXTRA_CLICK_LIST_INDEX", -1);
        }

        // Only type 2 adds its own navigation node before the path is captured.
        if(type == 2)
        {
            NavigationPath.appendPath(196610);
        }
        path = NavigationPath.getPath();

        NavigationPath.replaceInCategory(1376256);
        super.onCreate(savedInstanceState);

        // stateLayout is set by createContentView, so loading starts only when that has run during
        // the base setup.
        if(stateLayout != null)
        {
            stateLayout.load();
        }
    }

    @Override
    public ActionBarView createActionBar()
    {
        TitleActionBarItem titleItem = new TitleActionBarItem(this);
        titleItem.setTitle(subjectInfo.getTitle());
        titleItem.setItemVisibility(-1, View.VISIBLE);
        titleItem.setItemVisibility(-4, View.VISIBLE);
        titleItem.setListener((OnBackClickListener) this);
        return titleItem;
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        this.refreshAdapterViewSafe(adapter);
    }

    @Override
    public View createContentView()
    {
        stateLayout = new SubjectDetailStateHelper(this, this);
        return stateLayout;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        initialLayout = false;

        if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
        {

        }

        // The short delay gives the new layout time to settle before the expand runnable measures
        // it.
        postDelayed(new SubjectDetailExpandRunnable(this), 100);
    }

    /**
     * When the expand icon shows, the description has no bottom padding. When the icon is hidden,
     * the padding keeps space below the text instead.
     */
    private void setExpandVisible(boolean result)
    {
        if(result)
        {
            expandIcon.setVisibility(View.VISIBLE);
            descText.setPadding(0, 0, 0, 0);
        }
        else
        {
            expandIcon.setVisibility(View.GONE);
            descText.setPadding(0, 0, 0, getDimensionPixel(R.dimen.subjectdetaill_des_padding_bottom));
        }
    }

    public boolean initViews()
    {
        boolean success = false;
        SoftSubjectAllListRequest mSoftSubjectAllListRequest = new SoftSubjectAllListRequest(
                getBaseContext(), subjectInfo.getLinkUrl());
        mSoftSubjectAllListRequest.setListener(new SubjectDetailCallback(this));
        mSoftSubjectAllListRequest.setPath(path);
        // Type 2 is sent as 1, and other types are sent as they are. For example, types 0, 1 and 2
        // send 0, 1 and 1.
        mSoftSubjectAllListRequest.setRequestArgs(0, 20,
                type == 2 ? 1 : type, subjectInfo.getId(), clickListIndex);
        mSoftSubjectAllListRequest.setResponseArgs(appList, headerTexts);

        int statusCode = mSoftSubjectAllListRequest.execute();
        // Any code that CachedRequest does not class as a failure counts as success.
        if(!CachedRequest.isFailureCode(statusCode))
        {
            success = true;
        }
        return success;
    }

    @SuppressLint("NewApi")
    public View buildListView()
    {
        listView = new MarketListView(this);

        headerView = inflate(R.layout.subject_detail_header);
        descText = (TextView) headerView.findViewById(R.id.subjectDes);
        updateDateText = (TextView) headerView.findViewById(R.id.upadteDate);
        browseNumText = (TextView) headerView.findViewById(R.id.browseNum);
        expandIcon = (ImageView) headerView.findViewById(R.id.upper);
        expandLayout = (RelativeLayout) headerView.findViewById(R.id.relative_expand_collapse);
        headerView.setOnClickListener(this);

        // Type 0 uses the subject's own subtitle; other types use the description the request
        // returned.
        descText.setText(type == 0 ? subjectInfo.getSubtitle() : headerTexts[2]);
        // Starts collapsed to two lines, matching expanded being false.
        descText.setMaxLines(2);

        updateDateText.setText(headerTexts[1]);

        browseNumText.setText(getThemeString(R.string.browse_number, headerTexts[0]));

        listView.addHeaderView(headerView);

        // Posted so the collapse check runs after the header has been laid out.
        post(new SubjectDetailCollapseCheck(this));

        adapter = new SubjectDetailAdapter(this, this, appList, listView);

        // Registered here and unregistered in onDestroy.
        adapter.register();
        listView.setAdapter(adapter);
        return listView;
    }

    public void onLoadDone()
    {
    }

    @Override
    protected void onHandleMessage(Message msg)
    {
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onDestroy()
    {
        // Unwinds the navigation path back to the category node set in onCreate.
        NavigationPath.removeBackwardTo(1376256, true);
        NavigationPath.removeToLastUiNode();
        NavigationPath.markBackward();
        super.onDestroy();
        if(adapter != null)
        {
            adapter.unregister();
        }
    }

    /**
     * Returns true only when the header bottom has grown since the last call, and records the
     * current value either way. Example: last 0, bottom 300 returns true; a second call at 300
     * returns false.
     */
    private boolean checkHeaderMoved()
    {
        if(headerView.getBottom()-lastHeaderBottom>0)
        {
            lastHeaderBottom = headerView.getBottom();
            return true;
        }
        else
        {
            lastHeaderBottom = headerView.getBottom();
            return false;
        }
    }

    @Override
    public void onClick(View view)
    {
        // Only header taps act, and only once buildListView has created the expand icon.
        if(view == headerView && expandIcon != null)
        {
            if(expanded)
            {
                descText.setMaxLines(2);
                expandIcon.setBackgroundDrawable(getThemeDrawable(R.drawable.ic_expand));
            }
            else
            {
                descText.setMaxLines(Integer.MAX_VALUE);
                expandIcon.setBackgroundDrawable(getThemeDrawable(R.drawable.ic_collapse));
            }
            expanded = !expanded;
        }
    }

    @Override
    public void onBackClick()
    {
        finish();
    }
    
    public static List getItems(SubjectDetailActivity activity) {
    	return activity.appList;
    }
    
    public static void setExpandVisible(SubjectDetailActivity activity, boolean status) {
    	activity.setExpandVisible(status);
    }
    
    public static TextView getDescText(SubjectDetailActivity activity) {
    	return activity.descText;
    }
    
    public static RelativeLayout getExpandLayout(SubjectDetailActivity activity) {
    	return activity.expandLayout;
    }
    
    public static SubjectDetailAdapter getDetailAdapter(SubjectDetailActivity activity) {
    	return activity.adapter;
    }
    
    public static SubjectInfo getSubject(SubjectDetailActivity activity) {
    	return activity.subjectInfo;
    }
    
    public static boolean setLayoutPending(SubjectDetailActivity activity, boolean pending) {
    	activity.initialLayout = pending;
    	return pending;
    }
    
    public static String getToken(SubjectDetailActivity activity) {
    	return activity.path;
    }
    
    public static int getType(SubjectDetailActivity activity) {
    	return activity.type;
    }
    
    public static int getClickIndex(SubjectDetailActivity activity) {
    	return activity.clickListIndex;
    }
    
    public static View getHeaderView(SubjectDetailActivity activity) {
    	return activity.headerView;
    }
    
    public static boolean checkHeaderMoved(SubjectDetailActivity activity) {
    	return activity.checkHeaderMoved();
    }
    
    public static boolean isLayoutPending(SubjectDetailActivity activity) {
    	return activity.initialLayout;
    }
}
