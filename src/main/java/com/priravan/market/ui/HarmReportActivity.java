/*
 * Shows a web page for reporting an app as harmful and lets the page's script submit the report.
 * initViews2 stores the app id from the intent. The page calls reportHarm, which sends that id
 * with the reason, then closes the screen on status 200 or shows the failure text for any other
 * status.
 */
package com.priravan.market.ui;

import com.priravan.market.control.AnzhiJavaScriptInterface;
import com.azyx.R;

import unnamed.AppPrefs;
import android.webkit.JavascriptInterface;
import unnamed.MarketActivity;
import unnamed.ReportHarmRequest;

public class HarmReportActivity extends WebPageBaseActivity {
    long appId;

    @Override
    public void onBackClick() {
        finish();
    }

    @Override
    protected AnzhiJavaScriptInterface createJsInterface() {
        return new CommitReportJavaScriptInterface(this, this);
    }

    @Override
    protected String getPageTitle() {
        return getThemeString(R.string.report_title);
    }

    @Override
    public String getPageUrl() {
        return AppPrefs.getInstance(this).getHarmReportUrl();
    }

    @Override
    protected void initViews2() {
        // Defaults to 0 when the intent has no app_id extra. reportHarm sends whatever value is
        // stored here.
        this.appId = getIntent().getLongExtra("app_id", 0);
    }

    @Override
    public boolean isLoadNeeded() {
        return true;
    }

    @Override
    public void loadPage(String url) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean shouldShowBottomNav() {
        return false;
    }

    /**
     * Keeps its own reference to the activity so reportHarm can read appId, show toasts and finish
     * the screen.
     */
    static class CommitReportJavaScriptInterface extends AnzhiJavaScriptInterface {
        final HarmReportActivity activity;

        public CommitReportJavaScriptInterface(final HarmReportActivity activity, final MarketActivity baseActivity) {
            super(baseActivity);
            this.activity = activity;
        }

        @JavascriptInterface
        public void reportHarm(final String reason, final String successToast, final String failureToast) {
            if (new ReportHarmRequest(activity).setRequestArgs(activity.appId, reason).execute() == 200) {
                activity.showToastSafe(successToast, 0);
                activity.finish();
                return;
            }
            activity.showToastSafe(failureToast, 0);
        }
    }
}
