/*
 * Tests the screen that lists APK files on the card. The before-step mounts the card and registers
 * it as the primary removable volume. Files come from the server replacement or are written broken
 * by hand, and one package is installed to match. The test then checks the count, the sort by
 * status, the install intent for a row, and the confirmed deletion of the preselected broken file;
 * a second test covers a missing card.
 */
package com.priravan.market.manage;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Process;
import android.os.storage.StorageManager;
import android.view.View;
import android.widget.ListView;

import com.azyx.R;
import com.priravan.market.ui.LocalPackageActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;

import unnamed.AppPrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LocalPackagesTest extends ManageTestSupport {

    File sd;

    @Before
    public void mountCard() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        sd = Environment.getExternalStorageDirectory();
        // The card is also registered as a StorageManager volume, so the scan finds it through the
        // volume list as well as through Environment.
        shadowOf(app().getSystemService(StorageManager.class)).addStorageVolume(new StorageVolumeBuilder(
                "sd", sd, "SD card", Process.myUserHandle(), Environment.MEDIA_MOUNTED).setIsPrimary(true).setIsRemovable(true).build());
    }

    /** An APK file that the server replacement builds, saved on the card. */
    File fetch(String name, String as) throws Exception {
        // The name is relative to the card root. Missing parent folders are made, and Files.copy
        // fails if the file already exists.
        File to = new File(sd, as);
        to.getParentFile().mkdirs();
        // The server replacement serves each APK under /apk/ followed by its name.
        try (InputStream in = new URL(server.getBaseUrl() + "/apk/" + name).openStream()) {
            Files.copy(in, to.toPath());
        }
        return to;
    }

    @Test
    public void scansSortsInstallsAndDeletes() throws Exception {
        File notes = fetch("1001-12.apk", "Download/notes.apk");
        fetch("1003-7.apk", "tunes.apk");
        File broken = new File(sd, "Download/broken.apk");
        // Three bytes that are not an APK, so this file cannot be parsed and counts as damaged.
        Files.write(broken.toPath(), new byte[] {1, 2, 3});
        // Tune Box is installed with version code 7 and size 600, which the Installed group
        // reports as 1 package of 600B.
        install("org.example.tunes", "Tune Box", 600).versionCode = 7;
        Activity screen = open(LocalPackageActivity.class, intent(LocalPackageActivity.class));
        View root = screen.getWindow().getDecorView();
        await(root, "Packages: 3");

        click(root, "By name");
        click(root, "By status");
        // By status is stored in AppPrefs as 3, and the list is grouped by status, so the damaged
        // file comes first, then the installed package, then the one not installed.
        assertEquals(3, AppPrefs.getInstance(app()).getApkSortBy());
        await(root, "Installed (1, 600B)");
        List<String> shown = texts(root);
        assertTrue(shown.indexOf("broken") < shown.indexOf("org.example.tunes"));
        assertTrue(shown.indexOf("org.example.tunes") < shown.indexOf("org.example.notes"));

        View notesRow = row(root, "org.example.notes");
        ListView list = (ListView) notesRow.getParent();
        // performItemClick needs the adapter position: the first visible position plus the row's
        // index among the list's children.
        list.performItemClick(notesRow, list.getFirstVisiblePosition() + list.indexOfChild(notesRow), 0);
        click(notesRow, "Install");
        Intent install = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // Install opens ACTION_VIEW on the file URI with the APK MIME type.
        assertEquals("file://" + notes.getPath(), install.getDataString());
        assertEquals("application/vnd.android.package-archive", install.getType());

        // The damaged file comes selected: Delete asks, then removes it.
        View delete = root.findViewById(R.id.local_pg_delete_bt);
        // Delete is enabled before any user selection only because the damaged file starts out
        // selected.
        assertTrue(delete.isEnabled());
        delete.performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(texts(confirm.getWindow().getDecorView()).contains("Delete the 1 selected packages?"));
        click(confirm.getWindow().getDecorView(), "OK");
        // Only the damaged file is removed; notes.apk, which was clicked for install, stays on the
        // card.
        await(root, "Packages: 2");
        assertFalse(broken.exists());
        assertTrue(notes.exists());
    }

    @Test
    public void withoutACardThereIsNothingToScan() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        // With the card removed and no volumes registered, the scan has no place to look.
        shadowOf(app().getSystemService(StorageManager.class)).resetStorageVolumeList();
        View root = open(LocalPackageActivity.class, intent(LocalPackageActivity.class)).getWindow().getDecorView();
        await(root, "Nothing here");
        assertTrue(texts(root).contains("Packages: 0"));
        // With nothing listed, Delete stays disabled.
        assertFalse(root.findViewById(R.id.local_pg_delete_bt).isEnabled());
    }
}
