/*
 * A base for the account tests, built on MarketTestBase. Before each test it clears the stored
 * login and runs the config sync, so every test starts signed out with the sync's settings. Its
 * helpers sign up through AccountService, reach the account site either by plain HTTP or by
 * telling the web view's client that a page finished, and search the view tree by type or text.
 */
package com.priravan.market.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.priravan.market.MarketTestBase;
import com.priravan.market.ui.AccountTransactionsActivity;
import com.priravan.market.ui.WapAccountActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import unnamed.AccountService;
import unnamed.AppPrefs;
import unnamed.ConfigSyncRequest2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The account screens' tests: each starts as a guest after the start's config sync, against the
 * market-server replacement and its account web site; helpers to sign up, browse the site as the
 * web view would, and find views.
 */
public abstract class AccountTestBase extends MarketTestBase {

    protected Context context;
    protected AppPrefs prefs;

    /**
     * A guest (AppPrefs outlives a test) and the start's config sync, which hands out the account
     * API's app key (SDK_MAP) and the site address.
     */
    @Before
    public void syncConfig() {
        // JUnit runs the superclass's startServer first, so the sync already goes to the
        // replacement.
        context = RuntimeEnvironment.getApplication();
        prefs = AppPrefs.getInstance(context);
        prefs.clearLoginInfo();
        // A status other than 200 fails the test here, before any account step runs.
        assertEquals(200, new ConfigSyncRequest2(context).execute());
    }

    protected Intent loginIntent() {
        return new Intent(context, AccountTransactionsActivity.class).putExtra("PAGE_TYPE", 8);
    }

    /** A registered and signed-in user, through the account calls the phone form makes. */
    protected void signUp(String phone, String password) {
        // The second element of submitForm's answer is taken as the code and passed to register in
        // both code arguments.
        String code = AccountService.submitForm(context, phone, "0", "", "")[1];
        // register answers a string array whose first element is the status, and anything but
        // "200" fails the sign-up.
        assertEquals("200", AccountService.register(context, phone, code, code, password, "")[0]);
    }

    protected JSONObject last(String key) {
        List<JSONObject> sent = server.requests(key);
        // The newest request under that key. It throws IndexOutOfBoundsException when none was
        // sent.
        return sent.get(sent.size() - 1);
    }

    protected static String loadedUrl(WapAccountActivity site) {
        return shadowOf(site.webContainer.getWebView()).getLastLoadedUrl();
    }

    /** The web view reaching a page of the site, as its client hears of it. */
    protected static void browseTo(WapAccountActivity site, String url) {
        WebView web = site.webContainer.getWebView();
        web.loadUrl(url);
        // The client's onPageFinished is called directly after loadUrl, so the activity's reaction
        // to the page runs inside the test.
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
    }

    /** What a browser gets for the page, or for posting the form: {redirect, html}. */
    protected static String[] browse(String url, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Redirects are not followed, so the Location header can be returned as element 0.
        connection.setInstanceFollowRedirects(false);
        if (form != null) {
            // A non-null form makes the request a POST with a UTF-8 body, and null keeps it a GET.
            connection.setDoOutput(true);
            connection.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            // Location is null when the answer is not a redirect. An error status throws
            // IOException from getInputStream.
            return new String[] {connection.getHeaderField("Location"), new String(in.readAllBytes(), StandardCharsets.UTF_8)};
        }
    }

    protected static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    protected static View root(android.app.Dialog dialog) {
        return dialog.getWindow().getDecorView();
    }

    protected static List<EditText> shownEdits(Activity activity) {
        List<EditText> edits = new ArrayList<>();
        collect(root(activity), EditText.class, edits);
        // Filtered after collecting, because isShown also needs every ancestor to be visible.
        edits.removeIf(edit -> !edit.isShown());
        return edits;
    }

    protected static <T extends View> T find(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        collect(root, type, found);
        return found.isEmpty() ? null : found.get(0);
    }

    protected static <T extends View> void collect(View view, Class<T> type, List<T> out) {
        // The root itself can match. Results come depth-first, parents before their children.
        if (type.isInstance(view)) {
            out.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, out);
            }
        }
    }

    /** Clicks the text, or the nearest view around it that takes clicks (a menu cell, a row). */
    protected static boolean click(View root, String text) {
        List<TextView> views = new ArrayList<>();
        collect(root, TextView.class, views);
        for (TextView view : views) {
            if (text.contentEquals(view.getText())) {
                View target = view;
                // Climbs the parents until one has a click listener, so a text inside a row clicks
                // the row. At the top without a listener, that top view is clicked.
                while (!target.hasOnClickListeners() && target.getParent() instanceof View) {
                    target = (View) target.getParent();
                }
                return target.performClick();
            }
        }
        // Returns false when no TextView has exactly that text. Only the first match is tried.
        return false;
    }
}
