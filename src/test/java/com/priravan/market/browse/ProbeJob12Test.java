package com.priravan.market.browse;

import com.priravan.market.MarketTestBase;
import com.priravan.market.ui.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ProbeJob12Test extends MarketTestBase {

    static void safeSettle(long ms) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            try {
                settle(Math.max(100, end - System.currentTimeMillis()));
            } catch (Throwable t) {
                report(t);
            }
        }
    }

    static void report(Throwable t) {
        System.out.println("PROBE ERR " + t);
        StackTraceElement[] st = t.getStackTrace();
        for (int i = 0; i < Math.min(12, st.length); i++) {
            System.out.println("PROBE    at " + st[i]);
        }
        if (t.getCause() != null && t.getCause() != t) {
            report(t.getCause());
        }
    }

    @Test
    public void probe() throws Exception {
        MainActivity main = null;
        try {
            main = Robolectric.buildActivity(MainActivity.class).setup().get();
        } catch (Throwable t) {
            report(t);
            return;
        }
        safeSettle(4000);
        System.out.println("PROBE texts0: " + texts(main.getWindow().getDecorView()));
        for (String k : new String[] {"BATCH_CALL", "HOME_SOARING", "NECESSARYSOFT", "TRY_FRESH_LIST", "EXTENT_DEPOT_V1"}) {
            System.out.println("PROBE " + k + " " + server.requests(k).size());
        }
        for (int tab = 1; tab < 5; tab++) {
            try {
                main.showPage(tab, 0);
            } catch (Throwable t) {
                System.out.println("PROBE tab " + tab + " failed");
                report(t);
            }
            safeSettle(3000);
            System.out.println("PROBE texts" + tab + ": " + texts(main.getWindow().getDecorView()));
            if (tab == 1) {
                for (java.util.Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
                    StringBuilder b = new StringBuilder();
                    for (StackTraceElement el : e.getValue()) {
                        b.append("\n      ").append(el);
                    }
                    if (b.indexOf("unnamed.") >= 0 || b.indexOf("priravan") >= 0) {
                        System.out.println("PROBE THREAD " + e.getKey().getName() + " " + e.getKey().getState() + b.toString().substring(0, Math.min(3000, b.length())));
                    }
                }
            }
        }
    }
}
