/*
 * Tests two outside entry points. The local HTTP launcher is driven by a real GET from the test
 * thread, as a web page would send it. The desktop shortcuts are read back from the broadcasts the
 * application sent. The launcher's port is chosen free and stored in AppPrefs before its server
 * starts.
 */
package com.priravan.market;

import android.app.Application;
import android.content.Intent;

import com.azyx.GoApkLoginAndRegister;
import com.priravan.market.app.MarketApplication;
import com.priravan.market.ui.AppDetailsActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.util.List;
import java.util.Scanner;

import unnamed.AppPrefs;
import unnamed.IntentLauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The local HTTP launcher and the desktop shortcuts. */
public class DesktopEntryTest extends MarketTestBase {

    @Test
    public void localLauncherOpensDetailsAndAnswersTheCallback() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        int port = freePort();
        // The port is stored as a JSON array of strings, before startServer, so the launcher
        // listens on it.
        AppPrefs.getInstance(app).setSocketServerPort(new JSONArray().put(String.valueOf(port)));
        IntentLauncher.getInstance(app).startServer();

        // askLauncher retries until something answers. A null body would make startsWith throw
        // NullPointerException.
        String body = askLauncher(port, "type=details&id=com.example.notes&callback=cb");
        // The callback name wraps the answer, as in cb(...,1); only the opening and the closing
        // ",1);" are checked.
        assertTrue(body, body.startsWith("cb(") && body.endsWith(",1);"));
        // The details screen is started from the application, so its intent is read from the app's
        // shadow and not from an activity's.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(AppDetailsActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(2, started.getIntExtra("EXTRA_DATA_TYPE", 0));
    }

    /** A free port of 127.0.0.1, for the launcher to listen on. */
    public static int freePort() throws java.io.IOException {
        // Port 0 lets the system pick a free port. The probe is closed on return, so the launcher
        // can bind that port.
        try (ServerSocket probe = new ServerSocket(0)) {
            return probe.getLocalPort();
        }
    }

    /** What a web page's GET to the local launcher gets back, once it listens. */
    public static String askLauncher(int port, String query) throws Exception {
        // Up to 50 tries, 100 ms apart, or about five seconds. Connection errors are taken as "not
        // listening yet", and null means nothing ever answered.
        for (int i = 0; i < 50; i++) {
            try {
                HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/?" + query).openConnection();
                // The \A delimiter makes the scanner read the whole body as one token, and an
                // empty body gives "".
                try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in).useDelimiter("\\A")) {
                    return s.hasNext() ? s.next() : "";
                }
            } catch (java.io.IOException notYetListening) {
                Thread.sleep(100);
            }
        }
        return null;
    }

    @Test
    public void shortcutsAreInstalledAndRemovedByBroadcast() {
        MarketApplication app = (MarketApplication) RuntimeEnvironment.getApplication();
        // Both shortcut calls run. The ebook call is checked for an uninstall broadcast, and the
        // market call for an install broadcast.
        app.createEbookShortcut();
        app.createMarketShortcut();
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The last install broadcast is the one checked, and it must point at the launcher
        // activity under the app's name.
        Intent install = last(sent, "com.android.launcher.action.INSTALL_SHORTCUT");
        Intent target = install.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(GoApkLoginAndRegister.class.getName(), target.getComponent().getClassName());
        assertEquals(app.getString(com.azyx.R.string.app_name), install.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));

        Intent removeEbook = first(sent, "com.android.launcher.action.UNINSTALL_SHORTCUT");
        assertTrue(((Intent) removeEbook.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT))
                .getBooleanExtra("EXTRA_TO_EBOOK", false));
    }

    private static Intent first(List<Intent> intents, String action) {
        for (Intent i : intents) {
            if (action.equals(i.getAction())) {
                return i;
            }
        }
        // Throws instead of returning null, so a missing broadcast fails with its action named.
        throw new AssertionError("no " + action);
    }

    private static Intent last(List<Intent> intents, String action) {
        Intent found = null;
        for (Intent i : intents) {
            if (action.equals(i.getAction())) {
                found = i;
            }
        }
        if (found == null) {
            throw new AssertionError("no " + action);
        }
        return found;
    }
}
