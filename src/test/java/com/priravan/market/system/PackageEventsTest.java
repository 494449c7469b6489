/*
 * Checks package removal. Removing an installed package sends a second SOFT_INSTALL report that
 * names it, even when the removed broadcast arrives twice, and AppManager then no longer lists the
 * package. A locale change sent through MarketReceiver makes AppManager leave its installed-ready
 * state once the started services run.
 */
package com.priravan.market.system;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.priravan.market.MarketTestBase;
import com.priravan.market.app.MarketReceiver;
import com.priravan.market.control.AppManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Package and locale broadcasts through MarketReceiver and MarketService. */
public class PackageEventsTest extends MarketTestBase {

    @Test
    public void removalDropsTheAppAndIsReportedOnceAndALocaleChangeReloadsLabels() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppManager apps = AppManager.getInstance(app);
        SystemEventsTest.installed(app, "org.example.words", "Word Hunt");
        assertTrue(waitFor(5000, () -> server.requests("SOFT_INSTALL").size() == 1));

        shadowOf(app.getPackageManager()).deletePackage("org.example.words");
        Intent removed = new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:org.example.words"));
        new MarketReceiver().onReceive(app, removed);
        new MarketReceiver().onReceive(app, removed); // the same broadcast again is ignored
        assertTrue(waitFor(5000, () -> {
            DesktopFolderTest.runServices(app);
            return server.requests("SOFT_INSTALL").size() >= 2;
        }));
        // The wait above needed at least two reports; the settle gives a duplicate report time to
        // arrive before the exact count of two is checked.
        settle(500);
        assertEquals(2, server.requests("SOFT_INSTALL").size());
        assertEquals("org.example.words", server.requests("SOFT_INSTALL").get(1).getString("PACKAGE_NAME"));
        assertTrue(waitFor(5000, () -> !apps.isInstalled("org.example.words")));

        // Loading sizes first puts AppManager in the ready state, so the later drop shows that the
        // locale change reset it.
        apps.loadSizes();
        assertTrue(apps.isInstalledReady());
        new MarketReceiver().onReceive(app, new Intent(Intent.ACTION_LOCALE_CHANGED));
        assertTrue(waitFor(3000, () -> {
            DesktopFolderTest.runServices(app);
            return !apps.isInstalledReady();
        }));
    }

}
