/*
 * Drives a finished download, on a Robolectric host, through the checks made before the system
 * installer is asked: a signer that differs from the installed package's, a downgrade, root
 * install, the auto-install tips, and silent update downloads on a charged phone. The helpers
 * stage what the package manager sees. downloaded() finishes a download, parsedAsSignedBy() then
 * sets what the archive parser reports for its file, installedSignedBy() sets what is installed,
 * and uninstallAsSystem() plays the system's removal. The archive info can only be staged after
 * the download, because it is keyed by the download's file path. The install is then asked again
 * through the notification's install-all entry, so it meets the staged signatures.
 */
package com.priravan.market.download;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;

import com.azyx.R;
import com.priravan.market.app.SilentDaemonService;
import com.priravan.market.model.AppInfo;
import com.priravan.market.model.DownloadInfo;
import com.priravan.market.ui.AnzhiAutoInstallTipDialog;
import com.priravan.market.ui.AppUpdateActivity;
import com.priravan.market.ui.CheckSignatureDialog;
import com.priravan.market.ui.DownloadActivity;
import com.priravan.market.ui.DowngradeInstallDialog;
import com.priravan.market.ui.MarketAutoInstallTipDialog;
import com.priravan.market.ui.MarketRootTipDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import unnamed.AppPrefs;
import unnamed.AppSettings;
import unnamed.InstallManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs: the checks a finished download goes through before the system installer is asked. */
public class InstallChecksTest extends DeviceTestBase {

    /**
     * Two signatures that differ; the checks only compare the installed package's signer with the
     * downloaded file's signer, so which bytes each holds does not matter.
     */
    static final Signature OURS = new Signature("3082aa01");
    static final Signature THEIRS = new Signature("3082bb02");

    /**
     * Downloads the app; the finished download asks for the install at once, before the test has
     * told the package manager the file's signature, so the system installer opens, and the user
     * leaves it without installing.
     */
    DownloadInfo downloaded(long aid, String pkg) {
        AppInfo item = new AppInfo();
        item.setAid(aid);
        item.setPackageName(pkg);
        item.setReqAppInfo(1);
        manager.download(item, false);
        assertTrue(downloadReaches(aid, 5));
        // The install asked for at the download's end has already opened the system installer
        // without any staged signature; the tests then repeat the install through
        // installAllFromNotification().
        assertNotNull(started(DeviceTestBase::installer));
        return manager.getDownloadById(aid);
    }

    /**
     * The device's package parser: what it reports for the downloaded file, signed by signer.
     * (The framework's signature reader needs native zip code that this host lacks, so it finds
     * no signature in any file and the package manager reports no package for it.)
     */
    PackageInfo parsedAsSignedBy(DownloadInfo download, Signature signer) {
        // getIconUrl() holds the downloaded file's path, as the installer assertions below
        // confirm. The info is parsed from the real file, so package name and versionCode come
        // from the APK, and only the signatures are replaced.
        PackageInfo archive = app.getPackageManager().getPackageArchiveInfo(download.getIconUrl(), 0);
        archive.signatures = new Signature[] {signer};
        // Registered under the same path, so the client's own getPackageArchiveInfo call on the
        // file gets the signed copy back.
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(download.getIconUrl(), archive);
        return archive;
    }

    /**
     * Builds the installed package with installed(), gives it the signer, and puts it back into
     * the package manager so a signature lookup by package name finds it.
     */
    void installedSignedBy(String pkg, int versionCode, Signature signer) {
        PackageInfo info = installed(pkg, versionCode);
        info.signatures = new Signature[] {signer};
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** The system uninstaller: removes the package and tells the apps. */
    void uninstallAsSystem(Intent delete) {
        // For the data "package:org.example.tunes" this yields "org.example.tunes".
        String pkg = delete.getData().getSchemeSpecificPart();
        shadowOf(app.getPackageManager()).deletePackage(pkg);
        // Dialogs that wait for the removal learn of it only through this broadcast. settle() and
        // runStartedServices() then let the receivers and any services they start run before the
        // test goes on.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + pkg)));
        settle(200);
        runStartedServices();
    }

    void installAllFromNotification() {
        // The INSTALL_ALL_DOWNLOADED extra makes the download screen install every finished
        // download, as the notification's action does.
        open(DownloadActivity.class, new Intent(app, DownloadActivity.class).putExtra("INSTALL_ALL_DOWNLOADED", true));
    }

    @Test
    public void otherSignerIsUninstalledBeforeTheInstall() throws Exception {
        // Installed at version 5 with THEIRS while the file is parsed as OURS, so the signature
        // check fails and shows CheckSignatureDialog.
        installedSignedBy("org.example.tunes", 5, THEIRS);
        DownloadInfo download = downloaded(1003, "org.example.tunes");
        parsedAsSignedBy(download, OURS);

        installAllFromNotification();
        CheckSignatureDialog dialog = follow(started(screen(CheckSignatureDialog.class)), CheckSignatureDialog.class);
        assertTrue(texts(dialog.getWindow().getDecorView()).contains(app.getString(R.string.thirdparty_app_des)));
        // While the dialog is up, the client posts a download state with STATE 6 to the server.
        assertTrue(waitFor(3000, () -> server.requests("POST_DOWNLOAD_STATE").stream().anyMatch(s -> s.optInt("STATE") == 6)));

        find(dialog.getWindow().getDecorView(), text(app.getString(R.string.uninstall_old_ver))).performClick();
        // The uninstall button asks the system uninstaller, by ACTION_DELETE, for the installed
        // package.
        Intent delete = started(intent -> Intent.ACTION_DELETE.equals(intent.getAction()));
        assertEquals("package:org.example.tunes", delete.getDataString());
        uninstallAsSystem(delete);
        // The install goes on by itself once the old one is gone.
        assertTrue(waitFor(3000, dialog::isFinishing));
        // Once the removal broadcast arrives, the dialog closes and the same downloaded file goes
        // to the system installer without a further tap.
        assertEquals(download.getIconUrl(), started(DeviceTestBase::installer).getData().getPath());
    }

    @Test
    public void sameSignerInstallsWithoutAsking() throws Exception {
        // Equal signers: the check passes and the installer opens with no dialog in between.
        installedSignedBy("org.example.tunes", 5, OURS);
        parsedAsSignedBy(downloaded(1003, "org.example.tunes"), OURS);
        installAllFromNotification();
        assertNotNull(started(DeviceTestBase::installer));
    }

    @Test
    public void olderVersionWaitsForTheNewerOneToGo() throws Exception {
        // Installed at 9 while the file's versionCode is 5, so the install would be a downgrade
        // and DowngradeInstallDialog asks for the newer one to be removed first.
        installedSignedBy("org.example.photos", 9, OURS);
        DownloadInfo download = downloaded(1004, "org.example.photos");
        assertEquals(5, parsedAsSignedBy(download, OURS).versionCode);

        installAllFromNotification();
        DowngradeInstallDialog dialog = follow(started(screen(DowngradeInstallDialog.class)), DowngradeInstallDialog.class);
        assertTrue(texts(dialog.getWindow().getDecorView()).contains(app.getString(R.string.dlg_msg_need_uninstall_tips)));
        // The removal is played straight through the system rather than through a dialog button;
        // the dialog reacts to the broadcast alone.
        uninstallAsSystem(new Intent(Intent.ACTION_DELETE, Uri.parse("package:org.example.photos")));
        assertTrue(waitFor(3000, dialog::isFinishing));
        assertEquals(download.getIconUrl(), started(DeviceTestBase::installer).getData().getPath());
    }

    /** The removal of another app leaves the downgrade dialog waiting for the newer version to go. */
    @Test
    public void downgradeDialogStaysWhenAnotherAppIsRemoved() throws Exception {
        installedSignedBy("org.example.photos", 9, OURS);
        installedSignedBy("org.example.tunes", 5, OURS);
        parsedAsSignedBy(downloaded(1004, "org.example.photos"), OURS);
        installAllFromNotification();
        DowngradeInstallDialog dialog = follow(started(screen(DowngradeInstallDialog.class)), DowngradeInstallDialog.class);
        // The removed package is tunes, not photos, so the dialog must keep waiting.
        uninstallAsSystem(new Intent(Intent.ACTION_DELETE, Uri.parse("package:org.example.tunes")));
        settle(500);
        assertFalse(dialog.isFinishing());
    }

    @Test
    public void cancelledDowngradeInstallsNothing() throws Exception {
        // Installed at 9 with the same signer, so the downloaded file is a downgrade here too.
        installedSignedBy("org.example.tunes", 9, OURS);
        parsedAsSignedBy(downloaded(1003, "org.example.tunes"), OURS);
        installAllFromNotification();
        DowngradeInstallDialog dialog = follow(started(screen(DowngradeInstallDialog.class)), DowngradeInstallDialog.class);
        find(dialog.getWindow().getDecorView(), text(app.getString(R.string.cancel))).performClick();
        assertTrue(dialog.isFinishing());
        settle(500);
        // After cancel no activity is started and the download keeps the state 5 it reached.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(5, manager.getDownloadById(1003).getState());
    }

    /**
     * With root install on (the setting stored after a granted root check), a finished download is
     * installed by "pm install -r" in the root shell; here that fails: the user is told, and the
     * system installer takes over.
     */
    @Test
    public void failedRootInstallFallsBackToTheSystemInstaller() throws Exception {
        // Stored as a granted root check would store it. DownloadActivity is then open while the
        // download finishes, and the finish goes down the root path.
        AppSettings.getInstance(app).setRootQuickInstall(true);
        open(DownloadActivity.class, new Intent(app, DownloadActivity.class));
        AppInfo item = new AppInfo();
        item.setAid(1003);
        item.setPackageName("org.example.tunes");
        manager.download(item, false);
        assertTrue(downloadReaches(1003, 5));
        // The root shell command fails on this host, so the failure toast comes within the wait.
        assertTrue(waitFor(8000, () -> app.getString(R.string.toast_root_failed).equals(ShadowToast.getTextOfLatestToast())));
        // The job no longer counts as installing, and the same file goes to the system installer
        // instead.
        assertFalse(InstallManager.getInstance(app).isInstalling(1003));
        assertEquals(manager.getDownloadById(1003).getIconUrl(), started(DeviceTestBase::installer).getData().getPath());
    }

    /** The root tip (after a download on a rooted phone) asks for root once; the answer is stored and told. */
    @Test
    public void rootTipRunsTheRootCheck() throws Exception {
        MarketRootTipDialog tip = open(MarketRootTipDialog.class, new Intent(app, MarketRootTipDialog.class));
        assertTrue(texts(tip.getWindow().getDecorView()).contains(app.getString(R.string.dlg_msg_auto_install_root)));
        // The stored tip preference is still unset before the tip is answered.
        assertFalse(AppPrefs.getInstance(app).isAutoInstallTipsRoot());
        find(tip.getWindow().getDecorView(), text(app.getString(R.string.on))).performClick();
        assertTrue(tip.isFinishing());
        // "su" then "id": whether this machine grants root decides the answer.
        assertTrue(waitFor(12000, () -> ShadowToast.getTextOfLatestToast() != null));
        boolean granted = AppSettings.getInstance(app).isRootQuickInstall();
        assertEquals(app.getString(granted ? R.string.toast_root_successful : R.string.toast_root_failed),
                ShadowToast.getTextOfLatestToast());
    }

    /**
     * The auto-install tips, opened as their callers open them: after a download on a phone without
     * root, and by the settings' auto-install switch while the service is off. (Both callers wait
     * for a server switch that nothing in the app sets, so neither shows in a run.)
     */
    @Test
    public void autoInstallTipsOpenTheAccessibilitySettings() throws Exception {
        AnzhiAutoInstallTipDialog tip = open(AnzhiAutoInstallTipDialog.class, new Intent(app, AnzhiAutoInstallTipDialog.class));
        assertTrue(texts(tip.getWindow().getDecorView()).contains(app.getString(R.string.dlg_auto_install_tips)));
        find(tip.getWindow().getDecorView(), text(app.getString(R.string.dlg_auto_install_confirm))).performClick();
        // Confirming opens the system accessibility settings and closes the tip.
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(tip).getNextStartedActivity().getAction());
        assertTrue(tip.isFinishing());

        // FLAG_ACTIVITY_NEW_TASK opens the steps screen as the settings' caller opens it; the test
        // only checks that its title is shown.
        MarketAutoInstallTipDialog steps = open(MarketAutoInstallTipDialog.class,
                new Intent(app, MarketAutoInstallTipDialog.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        assertTrue(texts(steps.getWindow().getDecorView()).contains(app.getString(R.string.dlg_title_start_auto_install_soft)));
    }

    /** The settings' auto-install tip has a button that turns auto-install on: it opens the accessibility settings. */
    @Test
    public void autoInstallStepsButtonOpensTheAccessibilitySettings() throws Exception {
        MarketAutoInstallTipDialog steps = open(MarketAutoInstallTipDialog.class,
                new Intent(app, MarketAutoInstallTipDialog.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        find(steps.getWindow().getDecorView(), text(app.getString(R.string.dlg_msg_auto_install_button_text))).performClick();
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(steps).getNextStartedActivity().getAction());
        assertTrue(steps.isFinishing());
    }

    /** Opens the update screen, whose check of the installed versions finds the update of news. */
    void newsUpdateChecked() {
        // Registers 400000 blocks with 200000 free and available for external storage, so space
        // checks on the download directory see room.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 400000, 200000, 200000);
        // Installed at version 1, so the server's list holds an update for this package, shown as
        // "Daily Brief".
        installed("org.example.news", 1);
        AppUpdateActivity screen = open(AppUpdateActivity.class, new Intent(app, AppUpdateActivity.class));
        assertTrue(waitFor(5000, () -> texts(screen.getWindow().getDecorView()).contains("Daily Brief")));
        settle(300);
    }

    /** The next service started of that class; the others started before it are left unrun. */
    Intent nextStarted(Class<?> cls) {
        Intent next;
        // Drains Robolectric's started-service queue in order and returns null once it is empty.
        // Intents of other classes are dropped from the queue and never run.
        while ((next = shadowOf(app).getNextStartedService()) != null) {
            if (next.getComponent().getClassName().equals(cls.getName())) {
                return next;
            }
        }
        return null;
    }

    /**
     * An update that the user's zero-flow setting covers (the default) downloads by itself once the
     * phone reports enough battery on Wi-Fi, in SilentDaemonService.
     */
    @Test
    public void chargedPhoneDownloadsUpdatesSilently() throws Exception {
        newsUpdateChecked();
        // A battery broadcast with level 80 is the trigger that lets the pending silent update
        // start.
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 80));
        // One-element array so the lambda can hand back the intent it found.
        Intent[] started = new Intent[1];
        assertTrue(waitFor(8000, () -> (started[0] = nextStarted(SilentDaemonService.class)) != null));
        Intent service = started[0];
        // The service is told which app to fetch by EXTRA_DOWNLOAD_APP_ID, here 1006, the update
        // checked above.
        assertEquals(1006, service.getLongExtra("EXTRA_DOWNLOAD_APP_ID", 0));
        // Robolectric does not run started services, so the test builds SilentDaemonService and
        // delivers the intent itself.
        Robolectric.buildService(SilentDaemonService.class, service).create().startCommand(0, 1);
        assertTrue(downloadReaches(1006, 5));
        DownloadInfo info = manager.getDownloadById(1006);
        // The file on disk is as long as the download's recorded size, so the whole APK arrived.
        assertEquals(info.getFileSize(), new File(info.getIconUrl()).length());
    }

    @Test
    public void lowBatteryDownloadsNothing() throws Exception {
        newsUpdateChecked();
        // At level 20 the silent download stays off: no service starts and no REQ_DOWNLOAD request
        // reaches the server.
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 20));
        settle(1000);
        assertNull(nextStarted(SilentDaemonService.class));
        assertEquals(0, server.requests("REQ_DOWNLOAD").size());
    }
}
