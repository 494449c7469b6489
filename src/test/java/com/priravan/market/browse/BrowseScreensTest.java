package com.priravan.market.browse;

import android.app.Activity;

import com.priravan.market.ui.MainActivity;

import org.junit.Test;

import unnamed.LaunchRouter;

public class BrowseScreensTest extends BrowseTestBase {

    static void launch(MainActivity main, String json) {
        LaunchRouter router = LaunchRouter.getInstance();
        router.dispatchLaunch(router.parseLaunchInfo(json), main, 0, null);
    }

    @Test
    public void probe() throws Exception {
        long t0 = System.currentTimeMillis();
        MainActivity main = openMain();
        assertShows(main, "Readers' picks");
        clickText(main, "Readers' picks");
        Activity banner = follow(main);
        System.out.println("PROBE banner " + banner);
        if (banner != null) {
            settle(1500);
            System.out.println("PROBE t=" + (System.currentTimeMillis() - t0) + " " + texts(banner.getWindow().getDecorView()));
        }
        String[] launches = {"{LAUNCH:{FLG:29360128,PARAM:{TITLE:'Subjects',CATEGORY_ID:'1'}}}",
                "{LAUNCH:{FLG:2490368,PARAM:{TITLE:'First release'}}}",
                "{LAUNCH:{FLG:1703936}}",
                "{LAUNCH:{FLG:3342337,PARAM:{CATEGORY_ID:1,CATEGORY_NAME:'Tools'}}}"};
        for (String l : launches) {
            try {
                launch(main, l);
                Activity a = follow(main);
                settle(1500);
                System.out.println("PROBE t=" + (System.currentTimeMillis() - t0) + " " + a + " " + texts(a.getWindow().getDecorView()));
            } catch (Throwable t) {
                ProbeJob12Test.report(t);
            }
        }
        main.showPage(1, 1);
        settle(1500);
        System.out.println("PROBE t=" + (System.currentTimeMillis() - t0) + " " + texts(main.getWindow().getDecorView()));
        try {
            clickText(main, "Tools");
            Activity a = follow(main);
            settle(1500);
            System.out.println("PROBE t=" + (System.currentTimeMillis() - t0) + " " + a + " " + texts(a.getWindow().getDecorView()));
            System.out.println("PROBE " + server.requests("TAG_APP_LIST"));
        } catch (Throwable t) {
            ProbeJob12Test.report(t);
        }
    }
}
