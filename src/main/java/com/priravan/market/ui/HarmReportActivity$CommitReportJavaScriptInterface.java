package com.priravan.market.ui;

import android.webkit.JavascriptInterface;

import com.priravan.market.control.AnzhiJavaScriptInterface;

import unnamed.MarketActivity;
import unnamed.ReportHarmRequest;

/**
 * JavaScript bridge for the report page. WebView runs bridge methods off the UI thread, so the
 * request runs there and the toasts go through showToastSafe.
 */
class HarmReportActivity$CommitReportJavaScriptInterface extends AnzhiJavaScriptInterface {
    final HarmReportActivity activity;

    public HarmReportActivity$CommitReportJavaScriptInterface(final HarmReportActivity activity, final MarketActivity baseActivity) {
        super(baseActivity);
        this.activity = activity;
    }

    @JavascriptInterface
    public void reportHarm(final String reason, final String successToast, final String failureToast) {
        // Only status 200 counts as success; the page supplies both toast texts.
        if (new ReportHarmRequest(activity).setRequestArgs(activity.appId, reason).execute() == 200) {
            activity.showToastSafe(successToast, 0);
            activity.finish();
            return;
        }
        activity.showToastSafe(failureToast, 0);
    }
}
