/*
 * Robolectric tests for the about, terms and settings screens, run against the test server. Each
 * test opens a screen and reads its private WebView by reflection. No real page ever loads, so the
 * test plays the browser engine's callbacks by hand through the shadow. It then checks the URL the
 * screen loaded, what the screen shows once progress reaches 100, and which activity or result a
 * click produces.
 */
package com.priravan.market.manage;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.priravan.market.control.AnzhiJavaScriptInterface;
import com.priravan.market.ui.AboutActivity;
import com.priravan.market.ui.SettingsActivity;
import com.priravan.market.ui.TermsActivity;
import com.priravan.market.ui.WebPageActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

import unnamed.ConfigSyncRequest2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AboutAndTermsTest extends ManageTestSupport {

    /**
     * Every test depends on this sync returning 200, since the screens build their page URLs from
     * what it stored; a failed sync stops the test here.
     */
    @Before
    public void syncConfig() {
        // The start-up sync stores the page addresses that the server gives.
        assertEquals(200, new ConfigSyncRequest2(app()).request());
    }

    /** The screen's page, which it shows only once loaded. */
    static WebView webView(Activity screen) throws Exception {
        // getDeclaredField looks only at the screen's own class, not its superclasses, so each
        // screen class must itself declare a field named webView.
        java.lang.reflect.Field field = screen.getClass().getDeclaredField("webView");
        field.setAccessible(true);
        return (WebView) field.get(screen);
    }

    @Test
    public void aboutFromSettingsLoadsTheServersPage() throws Exception {
        Activity settings = open(SettingsActivity.class, intent(SettingsActivity.class));
        click(settings.getWindow().getDecorView(), "About");
        // Clicking About starts the next activity later, so the test waits up to 5 s for it to be
        // queued before following it.
        assertTrue(waitFor(5000, () -> shadowOf(settings).peekNextStartedActivity() != null));
        Activity about = follow(settings);
        View root = about.getWindow().getDecorView();
        WebView page = webView(about);
        ShadowWebView web = shadowOf(page);
        // Only the prefix and suffix are pinned; the ver value between them is left free.
        assertTrue(web.getLastLoadedUrl().startsWith(server.getBaseUrl() + "/page/about?ver="));
        assertTrue(web.getLastLoadedUrl().endsWith("&custom=azyx"));
        AnzhiJavaScriptInterface js = (AnzhiJavaScriptInterface) web.getJavascriptInterface("AnzhiActivitys");
        // The bridge the page calls answers 0 for a package this test never installs.
        assertEquals(0, js.isInstalledApp("org.example.zebra"));

        // What the browser engine reports as the page comes in; a link asks for the in-app browser.
        web.getWebChromeClient().onReceivedTitle(page, "About this app");
        // Progress 100 is what the screen waits for before showing the page, which is why
        // visibility is awaited rather than asserted at once.
        web.getWebChromeClient().onProgressChanged(page, 100);
        assertTrue(waitFor(3000, () -> page.isShown()));
        assertTrue(texts(root).contains("About this app"));
        String link = server.getBaseUrl() + "/page/terms?ot=1&title=Terms";
        // Returning true means the WebView does not load the link itself; instead the screen
        // starts WebPageActivity with the untouched URL in EXTRA_URL.
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(page, link));
        Intent inApp = shadowOf(about).getNextStartedActivity();
        assertEquals(WebPageActivity.class.getName(), inApp.getComponent().getClassName());
        assertEquals(link, inApp.getStringExtra("EXTRA_URL"));
    }

    @Test
    public void aFailedPageShowsTheForumAndMailLinks() throws Exception {
        Activity about = open(AboutActivity.class, intent(AboutActivity.class));
        View root = about.getWindow().getDecorView();
        WebView page = webView(about);
        // The error is reported for the URL the page actually loaded. Progress then completes, and
        // the screen shows its fallback with the mail and forum links instead of the page.
        shadowOf(page).getWebViewClient().onReceivedError(page, -2, "host lookup", shadowOf(page).getLastLoadedUrl());
        shadowOf(page).getWebChromeClient().onProgressChanged(page, 100);
        await(root, "support@example.org");
        click(root, "support@example.org");
        Intent mail = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // The mail link must be a SENDTO intent whose data is the mailto URI; the forum link is
        // checked only by its data string.
        assertEquals("mailto:support@example.org", mail.getDataString());
        click(root, "forum.example.org");
        assertEquals("http://forum.example.org", shadowOf(about).getNextStartedActivity().getDataString());
    }

    @Test
    public void termsAreAgreedToOnceThePageHasLoaded() throws Exception {
        Activity terms = open(TermsActivity.class, intent(TermsActivity.class));
        View root = terms.getWindow().getDecorView();
        WebView page = webView(terms);
        // Unlike the about page, the terms URL carries no query, so it is compared whole.
        assertEquals(server.getBaseUrl() + "/page/terms", shadowOf(page).getLastLoadedUrl());
        shadowOf(page).getWebChromeClient().onProgressChanged(page, 100);
        await(root, "Agree");
        click(root, "Agree");
        // Agree hands back RESULT_OK, sets the boolean extra agreed to true in the result, and
        // finishes the screen.
        assertEquals(Activity.RESULT_OK, shadowOf(terms).getResultCode());
        assertTrue(shadowOf(terms).getResultIntent().getBooleanExtra("agreed", false));
        assertTrue(terms.isFinishing());
    }
}
