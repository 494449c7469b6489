package com.priravan.market.ui;

import com.priravan.market.control.AnzhiJavaScriptInterface;
import com.azyx.R;

import unnamed.AppPrefs;

/**
 * Web page for reporting an app. The page submits through the JavaScript interface, which reads
 * appId from here.
 */
public class HarmReportActivity extends WebPageBaseActivity {
    long appId;

    @Override
    public void onBackClick() {
        finish();
    }

    @Override
    protected AnzhiJavaScriptInterface createJsInterface() {
        return new HarmReportActivity$CommitReportJavaScriptInterface(this, this);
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
        // Defaults to 0 when the extra is missing; the report request sends this value as is.
        this.appId = getIntent().getLongExtra("app_id", 0);
    }

    @Override
    public boolean isLoadNeeded() {
        return true;
    }

    @Override
    public void loadPage(String str) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean shouldShowBottomNav() {
        return false;
    }
}
