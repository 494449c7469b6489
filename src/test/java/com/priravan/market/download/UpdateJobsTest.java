/*
 * Device tests for four update jobs: listing and updating apps that have newer versions, the
 * market updating itself, recommending apps for a new phone, and keeping an update's data through
 * a Parcel. The tests take helpers and state from DeviceTestBase: the installed package table, the
 * recording stub server, the download manager and the screen finders. Each screen test installs
 * packages and opens a screen or starts a check. It then asserts both what the screen shows and
 * what requests the app sent to the server, read back with server.requests(name).
 */
package com.priravan.market.download;

import android.content.Intent;
import android.content.pm.PackageInfo;

import com.priravan.market.control.AppManager;
import com.priravan.market.model.AppUpdateInfo;
import com.priravan.market.ui.AppUpdateActivity;
import com.priravan.market.ui.MarketUpdateDialog;
import com.priravan.market.ui.RecommendInstallActivity;

import org.junit.Test;

import java.util.List;

import unnamed.AppControlFlag;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Jobs: the update screen, the market's own update and the apps recommended to install. */
public class UpdateJobsTest extends DeviceTestBase {

    @Test
    public void updateScreenListsNewerVersionsAndUpdatesThem() throws Exception {
        // Notes is installed at version 10, older than the version 12 the download later records,
        // so it is listed. Files is installed at 30, and its name must stay off the screen.
        installed("org.example.notes", 10);
        installed("org.example.files", 30);
        // Opening the screen starts the fetch, and rows arrive later, so the next line polls for
        // up to 5000 ms before anything is read.
        AppUpdateActivity screen = open(AppUpdateActivity.class, new Intent(app, AppUpdateActivity.class));
        assertTrue(waitFor(5000, () -> texts(screen.getWindow().getDecorView()).contains("Pocket Notes")));
        List<String> shown = texts(screen.getWindow().getDecorView());
        // The row's version text exactly as the screen formats it.
        assertTrue(shown.contains("10.0 - 1.2"));
        assertFalse(shown.contains("File Keeper"));
        // The request's DATA lists each installed package with its version code, so the notes
        // entry appears as ["org.example.notes",10.
        assertTrue(server.requests("SOFT_UPDATE_PAGE").get(0).getString("DATA").contains("[\"org.example.notes\",10"));

        find(screen.getWindow().getDecorView(), text("Update all")).performClick();
        // "Update all" raises a confirmation, and no download starts until it is answered.
        answerDialog("OK");
        assertTrue(downloadReaches(1001, 5));
        // The download carries the offered version, 12, not the installed 10.
        assertEquals(12, manager.getDownloadById(1001).getVersionCode());
    }

    @Test
    public void marketUpdateDownloadsAndInstallsTheNewMarket() throws Exception {
        // What the settings' check for updates runs.
        AppManager.getInstance(app).handleMarketUpdate(true, null, null);
        // The check reports the running market's version code, 1.
        assertEquals(1, server.requests("MARKET_UPDATE").get(0).getInt("VERSION_CODE"));
        MarketUpdateDialog dialog = follow(started(screen(MarketUpdateDialog.class)), MarketUpdateDialog.class);
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("Version 1.1"));
        find(dialog.getWindow().getDecorView(), text("Update now")).performClick();
        // The new market is downloaded under id 1014.
        assertTrue(downloadReaches(1014, 5));

        // Checked again, the update offers the install of the downloaded market.
        AppManager.getInstance(app).handleMarketUpdate(true, null, null);
        dialog = follow(started(screen(MarketUpdateDialog.class)), MarketUpdateDialog.class);
        find(dialog.getWindow().getDecorView(), text("Install now")).performClick();
        // The installer started by the click is run as the system would run it, and the package it
        // installs is returned.
        PackageInfo market = installAsSystem(started(DeviceTestBase::installer));
        assertEquals("com.azyx", market.packageName);
        assertEquals(2, market.versionCode);
        // The receipt is sent after the install completes, so it is polled for up to 3000 ms.
        assertTrue(waitFor(3000, () -> server.requests("RECEIPT_MARKET_UPDATE").size() > 0));
        assertEquals(2, server.requests("RECEIPT_MARKET_UPDATE").get(0).getInt("NEW_VERSION_CODE"));
    }

    /**
     * The start's check (AppManager.runStartupTasks) fetches the list, filtering out what is
     * installed, and opens the screen with it.
     */
    @Test
    public void recommendedAppsLeaveOutInstalledOnes() throws Exception {
        installed("org.example.files", 30);
        // openRecommendations drives the start's check, so the list is already filtered by the
        // installed files app.
        RecommendInstallActivity screen = openRecommendations();

        List<String> shown = texts(screen.getWindow().getDecorView());
        assertTrue(shown.contains("Recommended for a new phone"));
        // The installed app of the first group is replaced from that group's depot.
        assertEquals(1, server.requests("RECOMMEND_INSTALL_DEPOT").get(0).getInt("CID"));
        assertFalse(shown.contains("File Keeper"));
        assertTrue(shown.contains("Road Rush"));
        // The count is matched only by its prefix, because text follows "5 selected" on the same
        // label.
        assertTrue(shown.stream().anyMatch(t -> t.startsWith("5 selected")));
    }

    @Test
    public void updateKeepsItsAppAndUpdateTypeThroughAParcel() {
        AppUpdateInfo update = new AppUpdateInfo();
        update.setPackageName("org.example.notes");
        update.setVersionCode(12);
        update.setFileSize(2048);
        update.setIgnored(true);
        update.setUpdateType(AppControlFlag.FLAG_FORCE_SURRORT);
        // throughParcel writes the object and reads a new one back through CREATOR, so each assert
        // below checks one field's write and read.
        AppUpdateInfo received = (AppUpdateInfo) throughParcel(update, AppUpdateInfo.CREATOR);

        assertEquals("org.example.notes", received.getPackageName());
        assertEquals(12, received.getVersionCode());
        assertEquals(2048, received.getFileSize());
        assertTrue(received.isIgnored());
        // The type set with setUpdateType is read back by getUpdateType2.
        assertEquals(AppControlFlag.FLAG_FORCE_SURRORT, received.getUpdateType2());
    }
}
