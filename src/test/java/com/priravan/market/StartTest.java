/*
 * One end-to-end start test. Prefs are set as a previous run would leave them, and then the
 * launcher must finish and hand off to MainActivity. The home tab must show a served app, and the
 * start must send the depot, connection-failure and RPN requests to the replacement server.
 */
package com.priravan.market;

import android.app.Activity;

import com.azyx.GoApkLoginAndRegister;
import com.priravan.market.ui.MainActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import unnamed.AppPrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class StartTest extends MarketTestBase {

    @Test
    public void launcherOpensHomeTabWithServedApps() throws Exception {
        // As an earlier start leaves them: the key of its ROM report and a connection test address that fails.
        AppPrefs prefs = AppPrefs.getInstance(RuntimeEnvironment.getApplication());
        prefs.setPnsf("460001234567890");
        prefs.setConnTestUrl(baseUrl + "/conn-test/gone");
        Activity launcher = Robolectric.buildActivity(GoApkLoginAndRegister.class).setup().get();
        // The launcher finishes itself. follow opens the screen it started, which is then cast to
        // MainActivity.
        assertTrue(launcher.isFinishing());
        MainActivity main = (MainActivity) follow(launcher);

        // Waits of up to 15 s each, because the start runs its requests in the background while
        // the looper is pumped.
        assertTrue(waitFor(15000, main::isOverlayHidden));
        assertTrue(waitFor(15000, () -> texts(main.getHomePage()).contains("Pocket Notes")));
        assertFalse(server.requests("EXTENT_DEPOT_V1").isEmpty());
        // The start reports the failed connection test, and the stored key the replacement decrypts.
        assertTrue(waitFor(15000, () -> !server.requests("CONN_FAILURE_REPORT").isEmpty()));
        // The first DATA row of the report is [host, port, status]: the replacement's address and
        // the 404 for the test address.
        JSONArray failure = server.requests("CONN_FAILURE_REPORT").get(0).getJSONArray("DATA").getJSONArray(0);
        assertEquals("127.0.0.1", failure.getString(0));
        assertEquals(server.getPort(), failure.getInt(1));
        assertEquals(404, failure.getInt(2));
        assertTrue(waitFor(15000, () -> !server.requests("RPN").isEmpty()));
        assertEquals("460001234567890", server.requests("RPN").get(0).getString("RPN"));
    }
}
