/*
 * Walks each tab and page of the main screen against the replacement server, checking the texts
 * shown and the request each page sent. Pages are switched with showPage(tab, page) on one
 * MainActivity, and keys reads a BATCH_CALL body to see which lists were fetched together. Several
 * tests first store a value in AppPrefs, or wait for the start to store it, because the tabs take
 * their layout from those prefs. The CoverFlow test measures the gallery view on its own, without
 * a screen.
 */
package com.priravan.market.browse;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.priravan.market.ui.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import unnamed.AppPrefs;
import unnamed.CoverFlow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The five tabs of the main screen. */
public class HomeTabsTest extends BrowseTestBase {

    private static final Context APP = RuntimeEnvironment.getApplication();

    /**
     * A BATCH_CALL body lists its sub-requests under BATCH_REQ; this collects their KEY strings in
     * order, so a whole batch can be compared with one JSON string, and a body without BATCH_REQ
     * throws NullPointerException.
     */
    private static JSONArray keys(JSONObject batch) {
        JSONArray keys = new JSONArray();
        JSONArray requests = batch.optJSONArray("BATCH_REQ");
        for (int i = 0; i < requests.length(); i++) {
            keys.put(requests.optJSONObject(i).optString("KEY"));
        }
        return keys;
    }

    @Test
    public void homeTabShowsFeaturedSoaringNecessaryAndTryFresh() throws Exception {
        MainActivity main = openMain();
        // Featured: the banners and the extents of HOME_EXTENT_AD_V1, asked for in one batch.
        assertShows(main, "Puzzle week", "Readers' picks", "Pocket Notes", "Block Logic");
        JSONObject featured = null;
        // The loop keeps the last batch whose keys include HOME_EXTENT_AD_V1; if none did,
        // featured stays null and keys(featured) throws.
        for (JSONObject batch : server.requests("BATCH_CALL")) {
            featured = keys(batch).toString().contains("HOME_EXTENT_AD_V1") ? batch : featured;
        }
        // The string comparison needs exactly these three keys, in this order, in that one batch.
        assertEquals("[\"GET_RECOMMEND_NEW\",\"HOME_EXTENT_AD_V1\",\"EXTENT_DEPOT_V1\"]", keys(featured).toString());

        main.showPage(0, 1);
        // Soaring: its two banner games, then the newest apps; the adapter asks for the next page.
        assertShows(main, "Road Rush", "Sky Realms");
        // waitFor allows up to 5 s for the adapter's second HOME_SOARING request, which asks for
        // the next page starting at index 12.
        assertTrue(waitFor(5000, () -> server.requests("HOME_SOARING").size() == 2));
        assertEquals(12, sent("HOME_SOARING").optInt("LIST_INDEX_START"));

        main.showPage(0, 2);
        assertShows(main, "Everyday tools", "File Keeper", "Page Turner");
        main.showPage(0, 3);
        assertShows(main, "Star Hopper", "Daily Brief");
        // TRY_FRESH_LIST starts at index 0, so the page asked only for its first page.
        assertEquals(0, sent("TRY_FRESH_LIST").optInt("LIST_INDEX_START"));
    }

    @Test
    public void appsTabShowsTrendCategoriesAndDaily() {
        // SHOW_DAILY as a former start's GET_CONFIG stored it.
        AppPrefs.getInstance(APP).setShowDaily(1);
        MainActivity main = openMain();
        main.showPage(1, 0);
        assertShows(main, "Trending", "Categories", "Daily", "Page Turner", "File Keeper");
        // The apps tab sends TOP_LIST_ALL with CATEGORY "1"; the games tab sends the same request
        // with "0".
        assertEquals("1", sent("TOP_LIST_ALL").optString("CATEGORY"));
        sent("GET_RECOMMEND_APP");

        main.showPage(1, 1);
        assertShows(main, "Tools", "Office", "Media", "Reading", "Books");
        // CATE_TYPE 0 picks the app categories; the games tab's category page sends 1.
        assertEquals(0, sent("SOFT_CATEGORY_LIST_TAG").optInt("CATE_TYPE"));

        main.showPage(1, 2);
        assertShows(main, "Daily Brief", "Tune Box");
        sent("TOP_SUB_CATEGORY");
    }

    @Test
    public void headerGalleryOfWrapHeightTakesTheRoomItIsGiven() {
        CoverFlow gallery = new CoverFlow(APP);
        // -2 is the wrap-content marker of the height ratio.
        gallery.configureItems(true, -2F, 1, 1, 0, 0);
        // With an exact width of 480 and at most 500 of height, a gallery of wrap height must take
        // all 500 offered.
        gallery.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.AT_MOST));
        assertEquals(500, gallery.getMeasuredHeight());
    }

    @Test
    public void gamesTabFollowsTheStoredTabOrder() throws Exception {
        // GAME_TAB_LIST as a former start stored it: online first, then single, choice, category.
        AppPrefs.getInstance(APP).setGameTabList("{\"DATA\":[[2,\"Online\"],[3,\"Single\"],[1,\"Choice\"],[4,\"Category\"]]}");
        MainActivity main = openMain();
        // A tap on Games queues the switch (TabSelectedCallback) with AppManager's pending tasks,
        // which the serial worker or the start's worker may run: the tab's views still change on
        // the main thread.
        List<Thread> adding = new CopyOnWriteArrayList<>();
        ((ViewGroup) main.getRootLayout().getChildAt(1)).setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            public void onChildViewAdded(View parent, View child) {
                adding.add(Thread.currentThread());
            }
            public void onChildViewRemoved(View parent, View child) { }
        });
        // handleTabIntent runs on a new thread and is joined, as a worker would run the queued
        // switch; the join only ensures the call returned, while the views must still be added on
        // the main thread.
        Thread worker = new Thread(() -> MainActivity.handleTabIntent(main, 2));
        worker.start();
        worker.join();
        assertShows(main, "Online", "Single", "Choice", "Category", "Sky Realms");
        assertEquals(Collections.singletonList(Thread.currentThread()), adding);
        sent("ONLINE_GAME_LIST");
        // Only the Online page has loaded; the Single page's CONSOLE_GAME_LIST is sent only once
        // that page is shown.
        assertTrue(server.requests("CONSOLE_GAME_LIST").isEmpty());

        main.showPage(2, 1);
        assertShows(main, "Road Rush", "Kingdom Chess", "Word Hunt");
        sent("CONSOLE_GAME_LIST");
        main.showPage(2, 2);
        sent("GET_RECOMMEND_GAME");
        assertEquals("0", sent("TOP_LIST_ALL").optString("CATEGORY"));
        main.showPage(2, 3);
        assertShows(main, "Puzzle", "Action", "Strategy", "Racing");
        assertEquals(1, sent("SOFT_CATEGORY_LIST_TAG").optInt("CATE_TYPE"));
    }

    @Test
    public void rankTabListsTheRanksOfTheServer() {
        MainActivity main = openMain();
        // The start stores RANK_TAB_LIST; the tab reads it.
        assertTrue(waitFor(10000, () -> AppPrefs.getInstance(APP).getRankTabList().length() > 0));
        main.showPage(3, 0);
        assertShows(main, "Popular apps", "Popular games", "Newest", "Top rated", "1", "Page Turner");
        // Each rank page sends RANK_APP_LIST with its own TAB_ID: 1 for the first page and 2 for
        // the second.
        assertEquals(1, sent("RANK_APP_LIST").optInt("TAB_ID"));
        main.showPage(3, 1);
        assertShows(main, "Road Rush", "Sky Realms");
        assertEquals(2, sent("RANK_APP_LIST").optInt("TAB_ID"));
    }
}
