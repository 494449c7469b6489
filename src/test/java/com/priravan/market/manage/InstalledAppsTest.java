package com.priravan.market.manage;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import com.priravan.market.ui.AppInstalledActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;


import unnamed.AppPrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class InstalledAppsTest extends ManageTestSupport {

    @Test
    public void moveTabOpensTheSystemMoveScreen() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.setIsExternalStorageEmulated(false);
        install("org.example.zebra", "Zebra Notes", 30L << 20).installLocation = PackageInfo.INSTALL_LOCATION_AUTO;
        install("org.example.apple", "Apple Tunes", 2L << 20);
        Activity screen = open(AppInstalledActivity.class, intent(AppInstalledActivity.class));
        View root = screen.getWindow().getDecorView();
        assertTrue(waitFor(5000, () -> texts(root).contains("Apple Tunes")));
        click(root, "Move apps");
        assertTrue(waitFor(3000, () -> texts(root).contains("Move to SD")));
        System.out.println("TEXTS " + texts(root));
        click(root, "Move to SD");
        Intent settings = shadowOf(app()).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals("package:org.example.zebra", settings.getDataString());
        assertEquals(AppInstalledActivity.moveToSdTarget, ((AppInstalledActivity) screen).getPendingMoves().get("org.example.zebra"));
    }

    @Test
    public void listsSortsAndUninstalls() throws Exception {
        install("org.example.zebra", "Zebra Notes", 30L << 20);
        install("org.example.apple", "Apple Tunes", 2L << 20);
        Activity screen = open(AppInstalledActivity.class, intent(AppInstalledActivity.class));
        View root = screen.getWindow().getDecorView();
        boolean shown = waitFor(5000, () -> texts(root).contains("Apple Tunes") && texts(root).contains("Zebra Notes"));
        System.out.println("TEXTS " + texts(root));
        assertTrue(shown);
        System.out.println("TEXTS " + texts(root));

        click(root, "By name");
        click(root, "By size");
        assertEquals(6, AppPrefs.getInstance(app()).getInstalledSortBy());
        assertTrue(waitFor(5000, () -> texts(root).indexOf("Zebra Notes") < texts(root).indexOf("Apple Tunes")));
        System.out.println("TEXTS " + texts(root));

        click(row(root, "Apple Tunes"), "Uninstall");
        Intent delete = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        assertEquals("package:org.example.apple", delete.getDataString());

        shadowOf(app().getPackageManager()).removePackage("org.example.apple");
        app().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:org.example.apple")));
        settle(200);
        runStartedServices();
        assertTrue(waitFor(5000, () -> !texts(root).contains("Apple Tunes")));
        System.out.println("TEXTS " + texts(root));
        assertTrue(texts(root).contains("Installed: 1"));
        assertFalse(texts(root).contains("Apple Tunes"));
    }
}
