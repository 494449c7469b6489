package com.priravan.market.browse;

import android.app.Activity;

import com.priravan.market.MarketTestBase;
import com.priravan.market.ui.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ProbeJob12Test extends MarketTestBase {

    @Test
    public void probe() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle(4000);
        System.out.println("PROBE texts0: " + texts(main.getWindow().getDecorView()));
        for (String k : new String[] {"BATCH_CALL", "HOME_SOARING", "NECESSARYSOFT", "TRY_FRESH_LIST", "EXTENT_DEPOT_V1"}) {
            System.out.println("PROBE " + k + " " + server.requests(k).size());
        }
        for (int tab = 1; tab < 5; tab++) {
            try {
                main.showPage(tab, 0);
                settle(3000);
                System.out.println("PROBE texts" + tab + ": " + texts(main.getWindow().getDecorView()));
            } catch (Throwable t) {
                System.out.println("PROBE tab " + tab + " failed");
                t.printStackTrace(System.out);
            }
        }
    }
}
