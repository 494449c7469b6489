/*
 * Checks offline reporting. With the server stopped and no active network, an install report is
 * written to the cache directory as an RCFP_SOFT_INSTALL file. When a new server starts and the
 * network comes back, the connectivity broadcast leads to the report being sent with OFFLINE_MODE
 * 1, to an image config request and to exactly one CONFIG_SYNC. installed and network are helpers
 * shared with the other system tests.
 */
package com.priravan.market.system;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.priravan.market.MarketTestBase;
import com.priravan.market.app.MarketReceiver;
import com.priravan.market.app.MarketSensitiveReceiver;
import com.priravan.market.control.AppManager;

import org.json.JSONObject;

import java.io.File;

import marketserver.MarketServer;
import unnamed.AppStorage;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Connectivity: offline, reports are stored; back online, the config is synced and they are resent. */
public class SystemEventsTest extends MarketTestBase {

    @Test
    public void anInstallReportedOfflineIsResentOnReconnectWithTheConfigSync() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server.stop(); // the market's servers can't be reached
        network(app, false);
        installed(app, "org.example.notes", "Pocket Notes");
        File cache = new File(AppStorage.getCacheDirectory(app));
        assertTrue(waitFor(5000, () -> {
            // Exactly one stored file is expected, so the install was reported once and kept once.
            String[] stored = cache.list((dir, name) -> name.startsWith("RCFP_SOFT_INSTALL"));
            return stored != null && stored.length == 1;
        }));
        server = new MarketServer();
        MarketServer.pointAppAt(app, server.start());
        network(app, true);
        assertTrue(waitFor(5000, () -> {
            DesktopFolderTest.runServices(app);
            return !server.requests("SOFT_INSTALL").isEmpty() && !server.requests("GET_CONFIGURED_IMG").isEmpty();
        }));
        JSONObject resent = server.requests("SOFT_INSTALL").get(0);
        assertEquals("org.example.notes", resent.getString("PACKAGE_NAME"));
        assertEquals(1, resent.getInt("OFFLINE_MODE"));
        assertTrue(waitFor(5000, () -> !server.requests("CONFIG_SYNC").isEmpty()));
        // The count is taken after the first sync arrived, so a second sync on the same reconnect
        // fails the test.
        assertEquals(1, server.requests("CONFIG_SYNC").size());
    }

    /**
     * Installs a package with version 1, the given label and the test app's code path in the
     * shadow package manager. It then delivers the package-added broadcast straight to
     * MarketReceiver and runs the services it started, so callers see the install already handled.
     */
    static void installed(Application app, String pkg, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionCode = 1;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.sourceDir = app.getPackageCodePath();
        shadowOf(app.getPackageManager()).installPackage(info);
        new MarketReceiver().onReceive(app, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg)));
        DesktopFolderTest.runServices(app);
    }

    /**
     * Sets the active network to a connected Wi-Fi one, or to none when up is false, and only then
     * sends the connectivity broadcast, so that the broadcast finds the new state in place. The
     * services it starts are run before returning.
     */
    static void network(Application app, boolean up) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(up ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
        new MarketSensitiveReceiver().onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        DesktopFolderTest.runServices(app);
    }
}
