package com.priravan.market.ui;

import android.content.Intent;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.priravan.market.control.AnzhiJavaScriptInterface;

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

public class FeedbackCommitActivity$JavaScriptInterface extends AnzhiJavaScriptInterface {
    public final FeedbackCommitActivity feedbackActivity;

    public FeedbackCommitActivity$JavaScriptInterface(FeedbackCommitActivity activity, MarketActivity marActivity) {
        super(marActivity);
        this.feedbackActivity = activity;
    }

    //申诉提交
    @JavascriptInterface
    public void commitFeedback(String data, String correctToast, String errorToast) {
        // Bridge calls arrive off the UI thread. UI work is posted, while the request executes
        // directly in this call.
        try {
            // 隐藏输入法
            feedbackActivity.post(new FeedbackHideKeyboardTask(this));
            // 数据
            JSONObject json = new JSONObject(data);
            CommitFeedbackRequest request = new CommitFeedbackRequest(feedbackActivity);
            int status = request.setRequestArgs(json).execute();
            // Only status 200 counts as success. Any other status shows errorToast.
            if (status == 200) {
                // 接口执行成功，提示用户
                feedbackActivity.showToastSafe(correctToast, Toast.LENGTH_SHORT);
                // The feedback list opens only when the cache already holds at least one item.
                if (FeedbackCache.getInstance(feedbackActivity).getItems().size() > 0) {
                    Intent intent = new Intent(feedbackActivity, FeedbackListActivity.class);
                    intent.putExtra("EXTRA_REQUEST_PROTOCOL", true);
                    feedbackActivity.startActivity(intent);
                }
                // Closes any open WapResetPasswordActivity and AccountTransactionsActivity, then
                // this page.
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
            // Malformed data is only logged. No toast is shown, and the page stays open.
            Logger.error(e);
        }
    }

    @JavascriptInterface
    public boolean hideInputMethod(boolean isSendMail) {
        boolean result = false;
        // Returns false without posting when the web container or its content view is missing.
        if (feedbackActivity.webContainer != null && feedbackActivity.webContainer.getWebView() != null) {
            feedbackActivity.post(new FeedbackSoftInputTask(this, isSendMail));
            result = true;
        }
        return result;
    }
}
