/*
 * A web page for submitting an appeal. Its URL comes from AppPrefs and its title from a string
 * resource; it has no bottom navigation, and a help item opens FeedbackHelpActivity. Script in the
 * page calls the nested JavaScriptInterface. commitFeedback sends the page's JSON through
 * CommitFeedbackRequest and shows one of two toasts the page supplies. On success it may open the
 * feedback list, then closes related account screens and this one. hideInputMethod schedules a
 * soft-input task when a web view exists.
 */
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
import android.webkit.JavascriptInterface;
import android.widget.Toast;
import java.util.Iterator;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;
import unnamed.CommitFeedbackRequest;
import unnamed.FeedbackCache;
import unnamed.FeedbackHideKeyboardTask;
import unnamed.FeedbackSoftInputTask;
import unnamed.Logger;
import unnamed.MarketActivity;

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
        // Item id 1 is the value onActionItemClick matches to open the help screen.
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
        // Always true, so the base class is told to load on every call.
        return true;
    }

    @Override
    public void loadPage(String url) {
    }

    @Override
    protected AnzhiJavaScriptInterface createJsInterface() {
        return new JavaScriptInterface(this, this);
    }

    @Override
    public boolean shouldShowBottomNav() {
        return false;
    }

    @Override
    public void onActionItemClick(View view) {
        // The view's tag must be an ActionItemData, or the cast throws. Ids other than 1 are
        // ignored.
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

    public static class JavaScriptInterface extends AnzhiJavaScriptInterface {
        public final FeedbackCommitActivity feedbackActivity;

        public JavaScriptInterface(FeedbackCommitActivity activity, MarketActivity marActivity) {
            super(marActivity);
            this.feedbackActivity = activity;
        }

        //申诉提交
        @JavascriptInterface
        public void commitFeedback(String data, String correctToast, String errorToast) {
            // WebView runs bridge calls off the UI thread, so keyboard hiding is posted and the
            // toasts go through showToastSafe, while the request itself runs here.
            try {
                // 隐藏输入法
                feedbackActivity.post(new FeedbackHideKeyboardTask(this));
                // 数据
                JSONObject json = new JSONObject(data);
                CommitFeedbackRequest request = new CommitFeedbackRequest(feedbackActivity);
                int status = request.setRequestArgs(json).execute();
                // Only status 200 counts as success; any other status shows errorToast and leaves
                // every screen open.
                if (status == 200) {
                    // 接口执行成功，提示用户
                    feedbackActivity.showToastSafe(correctToast, Toast.LENGTH_SHORT);
                    // The feedback list opens only when the cache holds at least one item, and it
                    // is started with EXTRA_REQUEST_PROTOCOL set to true.
                    if (FeedbackCache.getInstance(feedbackActivity).getItems().size() > 0) {
                        Intent intent = new Intent(feedbackActivity, FeedbackListActivity.class);
                        intent.putExtra("EXTRA_REQUEST_PROTOCOL", true);
                        feedbackActivity.startActivity(intent);
                    }
                    // Finishes every open WapResetPasswordActivity and AccountTransactionsActivity
                    // before finishing this page.
                    List acs = feedbackActivity.getAllActivity();
                    for (Iterator it = acs.iterator(); it.hasNext(); ) {
                        MarketActivity activity = (MarketActivity) it.next();
                        if (activity instanceof WapResetPasswordActivity || activity instanceof AccountTransactionsActivity)
                            activity.finish();
                    }
                    feedbackActivity.finish();
                } else {
                    // 接口未执行成功，提示用户
                    feedbackActivity.showToastSafe(errorToast, Toast.LENGTH_SHORT);
                }
            } catch (JSONException e) {
                Logger.error(e);
            }
        }

        @JavascriptInterface
        public boolean hideInputMethod(boolean isSendMail) {
            // Returns true when the web container and its web view exist. The hiding happens later
            // in the posted task, so true means only that it was scheduled.
            boolean result = false;
            if (feedbackActivity.webContainer != null && feedbackActivity.webContainer.getWebView() != null) {
                feedbackActivity.post(new FeedbackSoftInputTask(this, isSendMail));
                result = true;
            }
            return result;
        }
    }
}
