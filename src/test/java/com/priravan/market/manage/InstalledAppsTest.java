/*
 * Tests for the installed-apps screen. It lists apps grouped by their initial, re-sorts them into
 * size bands and starts the system uninstall, then drops an app once its removal is broadcast. It
 * also shows a size measured at an earlier start and offers only movable apps for a move to SD.
 * Each test installs packages through ManageTestSupport.install, which returns the PackageInfo so
 * a test can adjust it. Each test then calls restartApp so the app reads the new package table
 * before the screen opens.
 */
package com.priravan.market.manage;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import com.priravan.market.model.InstalledAppInfo;
import com.priravan.market.ui.AppInstalledActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.Arrays;
import java.util.List;

import unnamed.AppManageDao;
import unnamed.AppPrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class InstalledAppsTest extends ManageTestSupport {

    @Test
    public void listsSortsAndUninstalls() throws Exception {
        // 30L << 20 is 31,457,280 bytes (30 MB), which falls in the "10 MB – 50 MB" band. 2L << 20
        // is 2 MB, which falls in "1 MB – 10 MB".
        install("org.example.zebra", "Zebra Notes", 30L << 20);
        install("org.example.apple", "Apple Tunes", 2L << 20);
        restartApp();
        Activity screen = open(AppInstalledActivity.class, intent(AppInstalledActivity.class));
        View root = screen.getWindow().getDecorView();
        // By name, once the labels are in: one group per initial.
        assertTrue(waitFor(20000, () -> texts(root).containsAll(Arrays.asList("Installed: 2", "A", "Apple Tunes", "Z", "Zebra Notes"))));

        // The sort control is opened by its current label before the size choice can be picked.
        click(root, "By name");
        click(root, "By size");
        // The choice is saved to preferences as 6, so it survives a restart.
        assertEquals(6, AppPrefs.getInstance(app()).getInstalledSortBy());
        await(root, "10 MB – 50 MB");
        // Larger bands come first: Zebra Notes sits above the "1 MB – 10 MB" header, and that
        // header sits above Apple Tunes.
        assertTrue(waitFor(5000, () -> texts(root).indexOf("Zebra Notes") < texts(root).indexOf("1 MB – 10 MB")
                && texts(root).indexOf("1 MB – 10 MB") < texts(root).indexOf("Apple Tunes")));

        click(row(root, "Apple Tunes"), "Uninstall");
        // Uninstalling hands off to the system through ACTION_DELETE with a package: URI. The
        // screen itself does not remove the app.
        Intent delete = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        assertEquals("package:org.example.apple", delete.getDataString());

        // The test does the system's part: it removes the package, broadcasts the removal, and
        // runs the services that broadcast starts. Only then does the list refresh to one app.
        shadowOf(app().getPackageManager()).removePackage("org.example.apple");
        app().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:org.example.apple")));
        settle(200);
        runStartedServices();
        await(root, "Installed: 1");
        assertTrue(waitFor(5000, () -> !texts(root).contains("Apple Tunes")));
    }

    @Test
    public void appKnownFromAnEarlierStartShowsItsMeasuredSize() throws Exception {
        // A fixed last-update time is set on the returned PackageInfo before the first start
        // records the app.
        install("org.example.zebra", "Zebra Notes", 30L << 20).lastUpdateTime = 1700000000000L;
        restartApp();
        // The first start records the app; the next start finds it in that table.
        assertTrue(waitFor(20000, () -> AppManageDao.getInstance(app()).queryAll().stream()
                .anyMatch(a -> "org.example.zebra".equals(((InstalledAppInfo) a).getPackageName()))));
        restartApp();
        Activity screen = open(AppInstalledActivity.class, intent(AppInstalledActivity.class));
        View root = screen.getWindow().getDecorView();
        await(root, "Zebra Notes");
        // The 30L << 20 bytes recorded earlier show as 30.00MB.
        await(root, "Size: 30.00MB");
    }

    @Test
    public void moveTabOpensTheSystemMoveScreen() throws Exception {
        // Mounted, non-emulated external storage makes a move to SD possible at all.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.setIsExternalStorageEmulated(false);
        // INSTALL_LOCATION_AUTO makes Zebra Notes movable. Apple Tunes keeps its default location
        // and must not be offered.
        install("org.example.zebra", "Zebra Notes", 30L << 20).installLocation = PackageInfo.INSTALL_LOCATION_AUTO;
        install("org.example.apple", "Apple Tunes", 2L << 20);
        restartApp();
        Activity screen = open(AppInstalledActivity.class, intent(AppInstalledActivity.class));
        View root = screen.getWindow().getDecorView();
        await(root, "Apple Tunes");
        click(root, "Move apps");
        await(root, "Move to SD");
        // Only the app that may move is offered, under where it is now.
        List<String> shown = texts(root);
        // Only the part of the list from the "Phone memory" header down is checked, since both
        // apps also appear above it.
        List<String> movable = shown.subList(shown.indexOf("Phone memory"), shown.size());
        assertTrue(movable.contains("Zebra Notes") && !movable.contains("Apple Tunes"));
        click(root, "Move to SD");
        Intent settings = shadowOf(app()).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals("package:org.example.zebra", settings.getDataString());
        // The screen remembers the requested move per package, keyed by package name and set to
        // moveToSdTarget.
        assertEquals(AppInstalledActivity.moveToSdTarget, ((AppInstalledActivity) screen).getPendingMoves().get("org.example.zebra"));
    }
}
