/*
 * Tests the settings screen through AppSettings. The before-step mounts the card and gives the
 * card and the cache directory half their blocks free, so space checks pass. The tests flip
 * toggles and check what is stored, then push settings through the account page's result. They
 * also check the market update request, clearing data and the location rules, and that wifi-only
 * keeps a download from running on a mobile network.
 */
package com.priravan.market.manage;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;

import com.azyx.R;
import com.priravan.market.model.AppInfo;
import com.priravan.market.model.DownloadInfo;
import com.priravan.market.ui.AccountTransactionsActivity;
import com.priravan.market.ui.MarketUpdateDialog;
import com.priravan.market.ui.SettingsActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import unnamed.AppSettings;
import unnamed.DownloadManager2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsTest extends ManageTestSupport {

    AppSettings settings;

    @Before
    public void mountCard() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The three counts are total, free and available blocks: 50000 of 100000, for the card and
        // for the cache directory alike.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        ShadowStatFs.registerStats(app().getCacheDir(), 100000, 50000, 50000);
        settings = AppSettings.getInstance(app());
    }

    @Test
    public void togglesAreStoredForTheirUsers() throws Exception {
        Activity screen = open(SettingsActivity.class, intent(SettingsActivity.class));
        View root = screen.getWindow().getDecorView();
        // The starting defaults; each row click below flips exactly one of these five.
        assertFalse(settings.isNoLoadPic() || settings.isKdww() || settings.isAutoDelApk());
        assertTrue(settings.isAutoInstall() && settings.isKsus());
        for (String row : Arrays.asList("No pictures", "Download on Wi-Fi only", "Install after download",
                "Delete package after install", "Update notifications")) {
            // Rows are clicked by their label, and each click settles before the next one.
            click(root, row);
        }
        assertTrue(settings.isNoLoadPic() && settings.isKdww() && settings.isAutoDelApk());
        assertFalse(settings.isAutoInstall() || settings.isKsus());

        root.findViewById(R.id.iv_max_download_count_plus).performClick();
        // One press of plus raises the limit to 3.
        assertEquals(3, settings.getMaxDownloadCount());

        // With a session, push goes on once the account page returns.
        click(root, "Push messages");
        // Push first needs the account page, which is started for a result. Only a RESULT_OK reply
        // turns on push and its sound.
        Intent account = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(AccountTransactionsActivity.class.getName(), account.getComponent().getClassName());
        shadowOf(screen).receiveResult(account, Activity.RESULT_OK, null);
        assertTrue(settings.isPushCloud() && settings.isPushCloudSound());
        click(root, "Push sound");
        assertFalse(settings.isPushCloudSound());

        View again = open(SettingsActivity.class, intent(SettingsActivity.class)).getWindow().getDecorView();
        // A fresh screen shows the stored limit of 3. It also shows the sound switch, because push
        // is still on.
        assertTrue(texts(again).contains("3"));
        assertTrue(again.findViewById(R.id.setting_layout_switch_cloud_push_sound).isShown());
    }

    @Test
    public void pushSoundTurnedOffStaysOffWhenTheScreenOpensAgain() {
        settings.setPushCloud(true);
        settings.setPushCloudSound(false);
        // Opening the screen must keep the sound setting off and must not reapply its default.
        open(SettingsActivity.class, intent(SettingsActivity.class));
        assertTrue(settings.isPushCloud());
        assertFalse(settings.isPushCloudSound());
    }

    @Test
    public void checksForAMarketUpdateAndClearsData() throws Exception {
        Activity screen = open(SettingsActivity.class, intent(SettingsActivity.class));
        View root = screen.getWindow().getDecorView();
        click(root, "Check for updates");
        assertTrue(waitFor(5000, () -> shadowOf(app()).peekNextStartedActivity() != null));
        assertEquals(MarketUpdateDialog.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        // The update check sends the app's version code, 1 here, to the server's MARKET_UPDATE
        // request.
        assertEquals(1, server.requests("MARKET_UPDATE").get(0).getInt("VERSION_CODE"));

        File cached = new File(app().getCacheDir(), "page.cache");
        // A one-byte file in the cache directory; clearing data after the confirmation must remove
        // it.
        Files.write(cached.toPath(), new byte[] {1});
        click(root, "Clear data");
        Dialog confirm = ShadowDialog.getLatestDialog();
        click(confirm.getWindow().getDecorView(), "OK");
        // Clearing runs after OK and reports through a toast, so the test waits for that toast
        // before checking the file.
        assertTrue(waitFor(5000, () -> "Data cleared".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(cached.exists());
    }

    @Test
    public void locationsNeedRootInstallAndASecondVolume() {
        View root = open(SettingsActivity.class, intent(SettingsActivity.class)).getWindow().getDecorView();
        click(root, "Install location");
        // Install location is refused with a toast while silent root install is off, and the
        // stored value stays 0.
        assertEquals("Turn on \"Silent install (root)\" in settings", ShadowToast.getTextOfLatestToast());
        assertEquals(0, settings.getInstallLocation());
        click(root, "Package storage");
        // With a single volume there is nothing to choose, so the screen only shows this toast.
        assertEquals("Choose a download location", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wifiOnlyHoldsDownloadsOnAMobileNetwork() {
        // Wifi-only starts off, so one toggle turns it on before the mobile network is set.
        settings.toggleKdww();
        shadowOf(app().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        AppInfo tunes = new AppInfo();
        tunes.setAid(1003);
        tunes.setPackageName("org.example.tunes");
        tunes.setAppName("Tune Box");
        DownloadManager2 downloads = DownloadManager2.getInstance(app());
        downloads.downloadApp(null, tunes, null, null, false, true);
        // The download entry, keyed by its aid 1003, may appear later, hence the wait; the test
        // pins its state at 3.
        assertTrue(waitFor(5000, () -> downloads.getDownloadById(1003) != null));
        DownloadInfo held = downloads.getDownloadById(1003);
        assertEquals(3, held.getState());
    }
}
