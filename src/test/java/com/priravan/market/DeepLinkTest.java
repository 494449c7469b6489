package com.priravan.market;

import android.content.Intent;
import android.net.Uri;

import com.priravan.market.model.AppInfo;
import com.priravan.market.ui.AnzhiUriHandlerActivity;
import com.priravan.market.ui.AppDetailsActivity;
import com.priravan.market.ui.ExternalActivity;
import com.priravan.market.ui.MainActivity;
import com.priravan.market.ui.SearchActivity;
import com.priravan.market.ui.WebPageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DeepLinkTest extends MarketTestBase {

    private static AnzhiUriHandlerActivity openLink(String link) {
        // Each call sets up a new handler, so one link's started intents never mix with another's.
        return open(AnzhiUriHandlerActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
    }

    @Test
    public void detailsLinkOpensDetailsByPackageOrId() {
        // A package-like id gives data type 2 with the package name in the AppInfo. This link also
        // carries flag=1, and the intent comes with EXTRA_BACK2HOME set.
        Intent byName = shadowOf(openLink("gomarket://details?id=com.example.notes&flag=1")).getNextStartedActivity();
        assertEquals(AppDetailsActivity.class.getName(), byName.getComponent().getClassName());
        assertEquals(2, byName.getIntExtra("EXTRA_DATA_TYPE", 0));
        assertEquals("com.example.notes", ((AppInfo) byName.getParcelableExtra("EXTRA_DATA")).getPackageName());
        assertTrue(byName.getBooleanExtra("EXTRA_BACK2HOME", false));

        // An all-digit id gives type 3 instead, and the number becomes the AppInfo's aid.
        Intent byId = shadowOf(openLink("gomarket://details?id=1001")).getNextStartedActivity();
        assertEquals(3, byId.getIntExtra("EXTRA_DATA_TYPE", 0));
        assertEquals(1001L, ((AppInfo) byId.getParcelableExtra("EXTRA_DATA")).getAid());
    }

    @Test
    public void detailsLinkGoesThroughTheLiveMainScreen() {
        // A live main screen is set up first. The details screen is then expected among the
        // activities that MainActivity starts, not among the handler's.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        openLink("gomarket://details?id=com.example.notes");
        // Pumps the looper and lets background threads work for half a second before the main
        // screen's started intents are read.
        settle(500);
        Intent child = shadowOf(main).getNextStartedActivity();
        // Other screens the main activity starts are skipped until the details one. If none comes,
        // child ends as null, and the assertion below throws NullPointerException.
        while (child != null && !AppDetailsActivity.class.getName().equals(child.getComponent().getClassName())) {
            child = shadowOf(main).getNextStartedActivity();
        }
        assertEquals(AppDetailsActivity.class.getName(), child.getComponent().getClassName());
        controller.destroy();
    }

    @Test
    public void searchLinkPicksAuthorPackageOrKeywordScreen() {
        // The query is percent-encoded pub:"Lumen Labs", and the author extra carries the bare
        // name without quotes.
        Intent author = shadowOf(openLink("gomarket://search?q=pub:%22Lumen%20Labs%22")).getNextStartedActivity();
        assertEquals(ExternalActivity.class.getName(), author.getComponent().getClassName());
        assertEquals("Lumen Labs", author.getStringExtra("EXTRA_AUTHOR"));

        // The pname: prefix gives the package extra. Only the extra is checked here, not the
        // screen.
        Intent pkg = shadowOf(openLink("gomarket://search?q=pname:com.example.notes")).getNextStartedActivity();
        assertEquals("com.example.notes", pkg.getStringExtra("EXTRA_PACKAGE_NAME"));

        // A query with no prefix opens the search screen with the words as its parameters.
        Intent words = shadowOf(openLink("gomarket://search?q=chess")).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), words.getComponent().getClassName());
        assertEquals("chess", words.getStringExtra("EXTRA_SEARCH_PARAMS"));
    }

    /** The webpage link names only the page's id: its address is asked for; an unknown one loads none. */
    @Test
    public void webpageLinkLoadsThePageOfItsId() {
        // The handler's intent is opened as a real WebPageActivity, whose page check asks the
        // server for the detail of page 77.
        WebPageActivity shared = open(WebPageActivity.class, shadowOf(openLink("gomarket://webpage?id=77")).getNextStartedActivity());
        String url = server.getBaseUrl() + "/page/77";
        // The load happens asynchronously, so the test waits up to five seconds for the web view's
        // last url to become the server's /page/77.
        assertTrue(waitFor(5000, () -> url.equals(shadowOf(shared.webContainer.getWebView()).getLastLoadedUrl())));
        assertEquals(77, server.requests("GET_WEBPAGE_DETAIL").get(0).optLong("PAGE_ID"));

        WebPageActivity unknown = open(WebPageActivity.class, shadowOf(openLink("gomarket://webpage?id=99")).getNextStartedActivity());
        // The second detail request shows that page 99 was asked for. The extra half second lets
        // any load that would follow happen before the test checks that none did.
        assertTrue(waitFor(5000, () -> server.requests("GET_WEBPAGE_DETAIL").size() == 2));
        settle(500);
        assertNull(shadowOf(unknown.webContainer.getWebView()).getLastLoadedUrl());
    }

    @Test
    public void unknownHostOrEmptyLinkOnlyCloses() {
        // An unknown host starts nothing, and the handler finishes itself.
        AnzhiUriHandlerActivity unknown = openLink("gomarket://nowhere?id=1");
        assertNull(shadowOf(unknown).getNextStartedActivity());
        assertTrue(unknown.isFinishing());

        // A VIEW intent with no data at all also only finishes.
        AnzhiUriHandlerActivity empty = open(AnzhiUriHandlerActivity.class, new Intent(Intent.ACTION_VIEW));
        assertTrue(empty.isFinishing());
    }
}
