package com.priravan.market.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.priravan.market.control.AnzhiJavaScriptInterface;
import com.azyx.R;

import unnamed.ActionBarView;
import unnamed.ActionItemData;
import unnamed.AppPrefs;
import unnamed.OnActionItemClickListener;

/**
 * 操作申诉
 */
public class FeedbackCommitActivity extends WebPageBaseActivity implements OnActionItemClickListener {

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
    }

    @Override
    public ActionBarView createActionBar() {
        ActionBarView ab = super.createActionBar();
        // Item id 1 must match case 1 in onActionItemClick.
        ab.addItem(1, Integer.valueOf(R.drawable.ic_ab_help), null);
        return ab;
    }

    @Override
    public String getPageUrl() {
        return AppPrefs.getInstance(this).getCommitFeedbackUrl();
    }

    @Override
    protected String getPageTitle() {
        return getString(R.string.feedback_commit_title);
    }

    @Override
    protected void initViews2() {

    }

    @Override
    public boolean isLoadNeeded() {
        return true;
    }

    @Override
    public void loadPage(String url) {
    }

    @Override
    protected AnzhiJavaScriptInterface createJsInterface() {
        // The bridge keeps this activity as feedbackActivity and also passes it to the base class.
        return new FeedbackCommitActivity$JavaScriptInterface(this, this);
    }

    @Override
    public boolean shouldShowBottomNav() {
        return false;
    }

    @Override
    public void onActionItemClick(View view) {
        ActionItemData itemData = (ActionItemData) view.getTag();
        int id = itemData.getId();
        switch (id) {
            case 1:
                startActivity(new Intent(this, FeedbackHelpActivity.class));
                break;

            default:
                break;
        }
    }

}
