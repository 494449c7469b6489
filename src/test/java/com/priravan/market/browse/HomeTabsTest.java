package com.priravan.market.browse;

import com.priravan.market.ui.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import unnamed.AppPrefs;

public class HomeTabsTest extends BrowseTestBase {

    void dump(String... keys) {
        for (String k : keys) {
            for (JSONObject q : server.requests(k)) {
                q.remove("PATH");
                System.out.println("PROBE " + q);
            }
        }
    }

    @Test
    public void homeTab() throws Exception {
        long t0 = System.currentTimeMillis();
        MainActivity main = openMain();
        assertShows(main, "Puzzle week", "Pocket Notes");
        System.out.println("PROBE t=" + (System.currentTimeMillis() - t0) + " " + texts(main.getWindow().getDecorView()));
        for (int p = 1; p < 4; p++) {
            main.showPage(0, p);
            settle(1500);
            System.out.println("PROBE t=" + (System.currentTimeMillis() - t0) + " page " + p + " " + texts(main.getWindow().getDecorView()));
        }
        dump("BATCH_CALL", "EXTENT_DEPOT_V1", "EXTENT_DEPOT_ALL_V1", "HOME_EXTENT_AD_V1", "GET_RECOMMEND_NEW", "HOME_SOARING", "NECESSARYSOFT", "TRY_FRESH_LIST");
    }

    @Test
    public void appsAndGames() throws Exception {
        AppPrefs.getInstance(RuntimeEnvironment.getApplication()).setShowDaily(1);
        AppPrefs.getInstance(RuntimeEnvironment.getApplication()).setGameTabList("{\"DATA\":[[2,\"Online\"],[3,\"Single\"],[1,\"Choice\"],[4,\"Category\"]]}");
        long t0 = System.currentTimeMillis();
        MainActivity main = openMain();
        for (int t = 1; t < 3; t++) {
            for (int p = 0; p < (t == 1 ? 3 : 4); p++) {
                main.showPage(t, p);
                settle(1500);
                System.out.println("PROBE t=" + (System.currentTimeMillis() - t0) + " tab " + t + " page " + p + " " + texts(main.getWindow().getDecorView()));
            }
        }
        dump("TOP_LIST_ALL", "HOT_DEPOT_ALL", "GET_RECOMMEND_APP", "TOP_SUB_CATEGORY", "SOFT_CATEGORY_LIST_TAG", "ONLINE_GAME_LIST", "CONSOLE_GAME_LIST", "GET_RECOMMEND_GAME");
    }
}
