/*
 * Supplies the url, title and display flags of an in-app web page to WebPageBaseActivity.
 * initViews2 copies them from the intent, and getPageUrl builds the address to open. loadPage
 * records where the page ended up, so a later reload uses that address. isLoadNeeded can fetch the
 * address of a shared page by its id before loading. onCreate and onDestroy push and pop the
 * screen's node in NavigationPath.
 */
package com.priravan.market.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.priravan.market.model.WebPageInfo;

import unnamed.AppPrefs;
import unnamed.GetWebPageDetailTask;
import unnamed.NavigationPath;

/**
 * In-app web page. The url, title and the source come from the intent; a page opened from the
 * market's own launch data (EXTRA_FROM given) gets the session id and source appended, as
 * buildUrl does for the browser.
 */
public class WebPageActivity extends WebPageBaseActivity {

    private String url;
    private String title;
    private int from;
    private boolean fromGiven;
    private String analysisInfo;
    private boolean showBottomNav = true;
    private boolean allowChangeTitle = true;

    /**
     * Appends sid, ainfo and from to url, after "?" or "&" as the url needs. An empty url is
     * returned as it is.
     */
    public static String buildUrl(String url, String sid, String analysisInfo, int from) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        StringBuilder builder = new StringBuilder(url);
        // The separator depends on whether the url already has a query: "page" becomes
        // "page?sid=s&ainfo=&from=2", and "page?id=3" becomes "page?id=3&sid=s&ainfo=&from=2". A
        // null sid or analysisInfo is sent as an empty value.
        builder.append(url.indexOf('?') == -1 ? "?" : "&");
        builder.append("sid=").append(sid == null ? "" : sid);
        builder.append("&ainfo=").append(analysisInfo == null ? "" : analysisInfo);
        builder.append("&from=").append(from);
        return builder.toString();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        NavigationPath.appendPath(65552);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pops the path back to the same node id that onCreate appended, so the path matches what
        // it was before this screen opened.
        NavigationPath.removeBackwardTo(65552, true);
        NavigationPath.removeToLastUiNode();
        NavigationPath.markBackward();
    }

    @Override
    protected void initViews2() {
        Intent intent = getIntent();
        url = intent.getStringExtra("EXTRA_URL");
        title = intent.getStringExtra("EXTRA_TITLE");
        // This is kept apart from from, because a missing extra also reads as 0; only the presence
        // of the extra switches getPageUrl to buildUrl.
        fromGiven = intent.hasExtra("EXTRA_FROM");
        from = intent.getIntExtra("EXTRA_FROM", 0);
        analysisInfo = intent.getStringExtra("EXTRA_ANALYSIS_INFO");
        showBottomNav = intent.getBooleanExtra("EXTRA_NEED_LOAD_BOTTOMNAV", true);
        allowChangeTitle = intent.getBooleanExtra("EXTRA_ALLOW_CHANGE_TITLE", true);
        if (intent.hasExtra("EXTRA_SCREEN_ORIENTATION")) {
            // Without the extra, the orientation is left as the activity already has it.
            setRequestedOrientation(intent.getIntExtra("EXTRA_SCREEN_ORIENTATION", 1));
        }
    }

    @Override
    protected String getPageTitle() {
        return title;
    }

    @Override
    public String getPageUrl() {
        if (fromGiven) {
            // The session id is read on each call rather than kept, so a sign-in made while the
            // screen is open is picked up on the next load.
            return buildUrl(url, AppPrefs.getInstance(this).getKpsid(), analysisInfo, from);
        }
        return url;
    }

    @Override
    public void loadPage(String loadedUrl) {
        // The page that finished loading becomes the one to reload, e.g. after a redirect.
        if (!TextUtils.isEmpty(loadedUrl)) {
            url = loadedUrl;
            // A loaded url already carries its query, so buildUrl is turned off to avoid appending
            // sid, ainfo and from a second time.
            fromGiven = false;
        }
    }

    @Override
    public boolean isLoadNeeded() {
        // A shared page (the webpage link) names only its id: its address is asked for.
        if (TextUtils.isEmpty(url) && getIntent().hasExtra("EXTRA_SHARED_WEB_ID")) {
            WebPageInfo page = new WebPageInfo();
            // execute runs the request in place and fills page before the next line reads its url;
            // a failed request leaves url empty, and isLoadNeeded then returns false.
            new GetWebPageDetailTask(this).setRequestArgs(getIntent().getLongExtra("EXTRA_SHARED_WEB_ID", 0))
                    .setResponseArgs(page).execute();
            url = page.getUrl();
        }
        return !TextUtils.isEmpty(url);
    }

    @Override
    public boolean shouldShowBottomNav() {
        return showBottomNav;
    }

    @Override
    public boolean canSetTitle() {
        return allowChangeTitle;
    }
}
