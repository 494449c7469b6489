package com.priravan.market;

import android.app.Activity;

import com.azyx.GoApkLoginAndRegister;
import com.priravan.market.ui.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class StartTest extends MarketTestBase {

    @Test
    public void launcherOpensHomeTabWithServedApps() throws Exception {
        Activity launcher = Robolectric.buildActivity(GoApkLoginAndRegister.class).setup().get();
        assertTrue(launcher.isFinishing());
        MainActivity main = (MainActivity) follow(launcher);

        assertTrue(waitFor(15000, main::isOverlayHidden));
        assertTrue(waitFor(15000, () -> texts(main.getHomePage()).contains("Pocket Notes")));
        assertFalse(server.requests("EXTENT_DEPOT_V1").isEmpty());
    }
}
