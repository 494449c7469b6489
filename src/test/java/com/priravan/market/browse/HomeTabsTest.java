package com.priravan.market.browse;

import com.priravan.market.ui.MainActivity;

import org.junit.Test;

public class HomeTabsTest extends BrowseTestBase {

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
        for (String k : new String[] {"BATCH_CALL", "EXTENT_DEPOT_V1", "EXTENT_DEPOT_ALL_V1", "HOME_EXTENT_AD_V1", "GET_RECOMMEND_NEW", "HOME_SOARING", "NECESSARYSOFT", "TRY_FRESH_LIST"}) {
            System.out.println("PROBE " + k + " " + server.requests(k));
        }
    }
}
