/*
 * Loads the account page that getPageUrl builds and checks every finished page through loadPage. A
 * page on the same host whose query holds result=success ends the flow once: without a session
 * token the screen returns at once with the login name; with one, the query values are packed into
 * an AppSimpleInfo and passed to AccountService.signIn on HighPriorityTaskQueue, and the returned
 * code decides RESULT_OK or RESULT_CANCELED back on the UI thread. Subclasses supply the page
 * action, the extra query and the title.
 */
package com.priravan.market.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import unnamed.AccountService;
import unnamed.AppPrefs;
import unnamed.AppSimpleInfo;
import unnamed.HighPriorityTaskQueue;
import unnamed.NavigationPath;
import unnamed.WebPageClient;

/**
 * An account page of the user server's web site (SDK_WAP_URL plus getWapAction()), opened with
 * the device id and the signed-in user's session token. The site ends a flow by
 * loading a page whose query holds result=success; when it also holds sessiontoken (with uid,
 * nickname, telphone, headurl, loginName) the user is signed in with it. The page then closes with
 * RESULT_OK (and login_account, the loginName of a page without a session).
 */
public abstract class WapAccountActivity extends WebPageBaseActivity {

    /**
     * Set by the first success page, so pages that finish while sign-in runs, or after it, are
     * ignored.
     */
    private volatile boolean finishing;

    /**
     * The page of the site, such as "register".
     */
    protected abstract String getWapAction();

    /**
     * More query parameters for the page, each starting with "&", or "".
     */
    protected String getExtraQuery() {
        return "";
    }

    /**
     * Empty here; subclasses read their intent extras in it.
     */
    @Override
    protected void initViews2() {
    }

    @Override
    public String getPageUrl() {
        String base = AppPrefs.getInstance(this).getSdkWapUrl();
        // With no URL configured this returns null, which makes isLoadNeeded false and makes
        // loadPage ignore every page.
        if (TextUtils.isEmpty(base)) {
            return null;
        }
        // A base ending in a slash gets the action appended directly, one without gets a slash
        // first, so both give the same path ending in /register for the register page.
        Uri.Builder builder = Uri.parse(base.endsWith("/") ? base + getWapAction() : base + "/" + getWapAction())
                .buildUpon();
        builder.appendQueryParameter("deviceid", AccountService.getDeviceId(this));
        builder.appendQueryParameter("sessiontoken", AppPrefs.getInstance(this).getUcSid());
        // The extra query is appended to the built string as it is, so it must start with & and
        // already be encoded.
        return builder.build().toString() + getExtraQuery();
    }

    /**
     * The chrome client hands only the first page to loadPage; the site's later pages are checked
     * here as each one finishes.
     */
    @Override
    protected void buildLayout() {
        super.buildLayout();
        webContainer.getWebView().setWebViewClient(new WebPageClient(this, this) {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Every finished page, including pages the site moves to later, goes through the
                // success check.
                loadPage(url);
            }
        });
    }

    @Override
    public boolean isLoadNeeded() {
        return !TextUtils.isEmpty(getPageUrl());
    }

    @Override
    public boolean shouldShowBottomNav() {
        return false;
    }

    @Override
    public void loadPage(String url) {
        if (finishing || TextUtils.isEmpty(url)) {
            return;
        }
        final Uri uri = Uri.parse(url);
        String page = getPageUrl();
        String host = page == null ? null : Uri.parse(page).getHost();
        // Only pages on the same host as the account page count, compared without regard to case;
        // a success page on another host is ignored.
        if (host == null || !host.equalsIgnoreCase(uri.getHost())) {
            return;
        }
        if (!"success".equals(uri.getQueryParameter("result"))) {
            return;
        }
        // Set before any background work, so a second success page cannot start a second sign-in
        // or a second finish.
        finishing = true;
        final String sessionToken = uri.getQueryParameter("sessiontoken");
        if (TextUtils.isEmpty(sessionToken)) {
            setResult(Activity.RESULT_OK, new Intent().putExtra("login_account", uri.getQueryParameter("loginName")));
            finish();
            return;
        }
        // The navigation path is read here on the calling thread, before the work is queued.
        final String path = NavigationPath.getPath();
        HighPriorityTaskQueue.execute(new Runnable() {
            public void run() {
                // The setters carry the user fields: the tag holds the session token, the unique
                // key the login name, the name the uid, the package name the nickname, the
                // download URL the phone number and the update time the head URL.
                AppSimpleInfo user = new AppSimpleInfo();
                user.setTag(sessionToken);
                user.setUniqueKey(uri.getQueryParameter("loginName"));
                user.setName(uri.getQueryParameter("uid"));
                user.setPackageName(uri.getQueryParameter("nickname"));
                user.setDownloadUrl(uri.getQueryParameter("telphone"));
                user.setUpdateTime(uri.getQueryParameter("headurl"));
                final int code = AccountService.signIn(WapAccountActivity.this, user, path);
                post(new Runnable() {
                    public void run() {
                        // Only code 200 counts as a successful sign-in; any other code closes the
                        // page with RESULT_CANCELED.
                        setResult(code == 200 ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
                        finish();
                    }
                });
            }
        });
    }
}
