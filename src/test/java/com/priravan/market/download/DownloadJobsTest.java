/*
 * Runs whole download jobs through the app on a simulated device: a task link or a direct call
 * starts a download, the engine fetches the APK from the replacement server, and the test follows
 * the installer intent that the app starts. DeviceTestBase's helpers restart the process, wait for
 * a download to reach a state, change the network and answer dialogs, and progress is read through
 * manager and the server's recorded requests. Other tests check single steps of the same path: the
 * copy from the old databases, the download service's foreground state, the file name built from
 * an app's name and pausing and resuming across network changes.
 */
package com.priravan.market.download;

import android.app.Notification;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;

import com.priravan.market.DesktopEntryTest;
import com.priravan.market.app.DaemonService;
import com.priravan.market.model.AppInfo;
import com.priravan.market.model.DownloadInfo;
import com.priravan.market.ui.AnzhiUriHandlerActivity;
import com.priravan.market.ui.DownloadActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.ZipFile;

import unnamed.AppPrefs;
import unnamed.AppSettings;
import unnamed.AppStorage;
import unnamed.DatabaseMigrator;
import unnamed.DownloadDao;
import unnamed.DownloadDao2;
import unnamed.DownloadThread;
import unnamed.SerialTaskExecutor;
import unnamed.SoftwareDetail;
import unnamed.TaskListDao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs: the download engine, the download screen and the install of a finished download. */
public class DownloadJobsTest extends DeviceTestBase {

    /**
     * Builds a VIEW intent carrying the link, the form in which the link handler activity receives
     * a task link.
     */
    static Intent link(String uri) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
    }

    @Test
    public void taskFromTheLocalLauncherDownloadsTheApkAndTheSystemInstallsIt() throws Exception {
        // A web page asks the local launcher, which the start leaves listening, for the task link.
        int port = DesktopEntryTest.freePort();
        // The port is stored as a JSON array of strings before restartProcess, so the restarted
        // app listens on that free port.
        AppPrefs.getInstance(app).setSocketServerPort(new JSONArray().put(String.valueOf(port)));
        restartProcess();
        String answer = DesktopEntryTest.askLauncher(port, "type=task&id=1003&pkg=org.example.tunes&callback=cb");
        // The answer wraps its result in the given callback name and must end with ",1);"; the
        // assertion does not read the part between.
        assertTrue(answer, answer.startsWith("cb(") && answer.endsWith(",1);"));
        // The launcher starts an activity with the task link; started finds that intent, and the
        // link handler opened with it must then start DownloadActivity.
        open(AnzhiUriHandlerActivity.class, started(intent -> "anzhimarket://task?id=1003&pkg=org.example.tunes".equals(intent.getDataString())));
        assertNotNull(started(screen(DownloadActivity.class)));
        assertTrue(downloadReaches(1003, 5));

        // getIconUrl holds the downloaded file's path here, as the checks below and in the other
        // tests of this class rely on.
        File apk = new File(manager.getDownloadById(1003).getIconUrl());
        assertTrue(apk.getPath().startsWith(Environment.getExternalStorageDirectory().getPath()));
        // Opening the APK as a zip shows it is the file the server sent for this task: its
        // assets/about.txt starts with the app's name.
        try (ZipFile zip = new ZipFile(apk)) {
            String about = new String(zip.getInputStream(zip.getEntry("assets/about.txt")).readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(about, about.startsWith("Tune Box"));
        }
        assertTrue(waitFor(5000, () -> server.requests("POST_DOWNLOAD_STATE").stream().anyMatch(s -> s.optInt("STATE") == 1
                && "127.0.0.1".equals(s.optString("DEST_IP")))));

        // The task link asks for the install once the file is there.
        Intent installer = started(DeviceTestBase::installer);
        assertEquals(apk, new File(installer.getData().getPath()));
        // installAsSystem completes the install the intent asks for; the download must then reach
        // state 6 and the app report SOFT_INSTALL with the package name.
        installAsSystem(installer);
        assertTrue(downloadReaches(1003, 6));
        assertTrue(waitFor(3000, () -> server.requests("SOFT_INSTALL").size() > 0));
        assertEquals("org.example.tunes", server.requests("SOFT_INSTALL").get(0).getString("PACKAGE_NAME"));
    }

    @Test
    public void bigApkComesInRangesAndResumesAfterARestart() throws Exception {
        open(AnzhiUriHandlerActivity.class, link("gomarket://task?id=1005&pkg=org.example.books"));
        // The process ends once it asked for the download service and before the service ran.
        assertTrue(waitFor(10000, () -> shadowOf(app).getAllStartedServices().stream()
                .anyMatch(started -> started.getLongExtra("EXTRA_DOWNLOAD_APP_ID", 0) == 1005)));
        // The process restarts after the service was asked for but before it ran, so reaching
        // state 5 shows the new process takes the download up from what was stored.
        restartProcess();
        assertTrue(downloadReaches(1005, 5));
        List<JSONObject> gets = server.requests("GET_APK");
        // More than one GET_APK, each with a bytes=start-end RANGE, shows the file came in pieces;
        // the file's length matching getFileSize shows the pieces cover all of it.
        assertTrue(gets.size() > 1);
        for (JSONObject get : gets) {
            assertTrue(get.getString("RANGE"), get.getString("RANGE").matches("bytes=\\d+-\\d+"));
        }
        DownloadInfo info = manager.getDownloadById(1005);
        assertEquals(info.getFileSize(), new File(info.getIconUrl()).length());
    }

    @Test
    public void downloadsCopiedFromTheOldDatabasesStayWhenTheCopyRunsAgain() throws Exception {
        // An older version left a task in goapk_asset.db and its goapk_download.db; losing the
        // network runs the copy (RefreshTask2).
        SoftwareDetail task = new SoftwareDetail();
        task.setName("Notes");
        task.setPackageName("org.example.notes");
        task.setAuthor("Example");
        task.setVersionName("1.0");
        task.setAid(7);
        task.setVersionCode(3);
        // Inserting through TaskListDao and querying through DownloadDao sets up the older
        // databases before migrateOldDatabases copies from them.
        TaskListDao.getInstance(app).insert(task);
        DownloadDao.getInstance(app).queryAll();
        DatabaseMigrator.migrateOldDatabases(app);
        List copied = DownloadDao2.getInstance(app).queryWhere("package_name = 'org.example.notes'", null, null, null);
        // The single copied row must keep the task's aid 7 and version code 3.
        assertEquals(1, copied.size());
        assertEquals(7, ((DownloadInfo) copied.get(0)).getAid());
        assertEquals(3, ((DownloadInfo) copied.get(0)).getVersionCode());

        // A crash after the old tables were emptied left goapk_download.db behind; the next run copies again.
        assertTrue(app.getDatabasePath("goapk_download.db").createNewFile());
        // createNewFile returning true shows the first copy removed goapk_download.db; with the
        // file back, the copy runs again, and the row count must stay 1 rather than grow to 2.
        DatabaseMigrator.migrateOldDatabases(app);
        assertEquals(1, DownloadDao2.getInstance(app).queryWhere("package_name = 'org.example.notes'", null, null, null).size());
    }

    @Test
    public void downloadServiceReturnsToTheForegroundForTheNextDownload() {
        // The service must exist before the static compat calls, which the assertion checks on
        // this instance: after a stop and a new start it must be in the foreground again.
        DaemonService service = Robolectric.buildService(DaemonService.class).create().get();
        Notification downloading = new Notification();
        DaemonService.startForegroundCompat(1, downloading);
        // The last download ended; then a new one starts.
        DaemonService.stopForegroundCompat();
        DaemonService.startForegroundCompat(1, downloading);
        assertFalse(shadowOf(service).isForegroundStopped());
    }

    @Test
    public void removedAppFailsItsDownload() throws Exception {
        open(AnzhiUriHandlerActivity.class, link("gomarket://task?id=1999&pkg=org.example.gone"));
        assertTrue(downloadReaches(1999, 4));
        // For the removed app REQ_DOWNLOAD is asked exactly once and no GET_APK follows, while the
        // download stops in state 4.
        assertEquals(1, server.requests("REQ_DOWNLOAD").size());
        assertEquals(0, server.requests("GET_APK").size());
    }

    @Test
    public void downloadScreenResumesAndInstallsAll() throws Exception {
        AppInfo notes = new AppInfo();
        notes.setAid(1001);
        notes.setPackageName("org.example.notes");
        notes.setReqAppInfo(1);
        manager.download(notes, true);
        // The download is awaited in state 3 before the screen opens, so the screen counts it
        // under Downloading(1); Resume all must take it on to state 5 and then to Downloaded(1).
        assertTrue(downloadReaches(1001, 3));

        DownloadActivity screen = open(DownloadActivity.class, new Intent(app, DownloadActivity.class));
        assertTrue(texts(screen.getWindow().getDecorView()).contains("Downloading(1)"));
        find(screen.getWindow().getDecorView(), text("Resume all")).performClick();
        assertTrue(downloadReaches(1001, 5));
        assertTrue(waitFor(3000, () -> texts(screen.getWindow().getDecorView()).contains("Downloaded(1)")));

        // The notification of finished downloads opens the screen to install them all.
        open(DownloadActivity.class, new Intent(app, DownloadActivity.class).putExtra("INSTALL_ALL_DOWNLOADED", true));
        // With INSTALL_ALL_DOWNLOADED the screen starts the installer for the finished file, at
        // the path stored for 1001.
        Intent installer = started(DeviceTestBase::installer);
        assertEquals(manager.getDownloadById(1001).getIconUrl(), installer.getData().getPath());
    }

    @Test
    public void aSlashInTheAppsNameStaysOutOfTheFilesPath() throws Exception {
        AppInfo files = new AppInfo();
        files.setAid(1002);
        files.setPackageName("org.example.files");
        files.setAppName("Files/Pro");
        manager.download(files, false);
        assertTrue(downloadReaches(1002, 5));
        File apk = new File(manager.getDownloadById(1002).getIconUrl());
        // The slash becomes an underscore in the file's name, and the file lands directly in the
        // download directory, not in a subdirectory named Files.
        assertEquals(new File(AppStorage.getDownloadDirectory(app)), apk.getParentFile());
        assertTrue(apk.getName(), apk.getName().startsWith("Files_Pro_"));
    }

    @Test
    public void olderVersionThanTheInstalledOneIsAskedFor() throws Exception {
        // Version 9 of the package is installed before the task runs; until the dialog is answered
        // there is no download for 1003, and OK then lets it reach state 5.
        installed("org.example.tunes", 9);
        // On the device before the app starts: a process already running loaded its apps earlier.
        restartProcess();
        open(AnzhiUriHandlerActivity.class, link("gomarket://task?id=1003&pkg=org.example.tunes"));
        assertTrue(waitFor(5000, () -> ShadowDialog.getLatestDialog() != null
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains(app.getString(com.azyx.R.string.dlg_msg_need_uninstall_tips))));
        assertEquals(null, manager.getDownloadById(1003));
        answerDialog("OK");
        assertTrue(downloadReaches(1003, 5));
    }

    @Test
    public void withPushOnADownloadPausedByANetworkLossResumesOnWifiNotOnAMobileNetworkWithWifiOnly() throws Exception {
        // toggleKdww is called once first; the rest checks that a mobile network leaves the paused
        // download waiting while wifi resumes it.
        AppSettings.getInstance(app).toggleKdww();
        // The push connection, open for good, holds up none of the download's serial tasks.
        AppSettings.getInstance(app).setPushMessage(true);
        network(ConnectivityManager.TYPE_WIFI);
        assertTrue(waitFor(10000, () -> {
            // runStartedServices runs the services the app started, so the push connection is
            // made; exactly one PUSH_CONNECT must reach the server before the download starts.
            runStartedServices();
            return server.requests("PUSH_CONNECT").size() == 1;
        }));
        open(AnzhiUriHandlerActivity.class, link("gomarket://task?id=1005&pkg=org.example.books"));
        assertTrue(waitFor(10000, () -> shadowOf(app).getAllStartedServices().stream()
                .anyMatch(started -> started.getLongExtra("EXTRA_DOWNLOAD_APP_ID", 0) == 1005)));
        // The connection drops as the download starts, then the network goes; the paused
        // transfer's threads end after their retry wait.
        server.stop();
        network(-1);
        assertTrue(downloadReaches(1005, 3));
        assertTrue(waitFor(15000, () -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t instanceof DownloadThread)));

        server.start();
        network(ConnectivityManager.TYPE_MOBILE);
        // Held: the resume the reconnect queued on the serial queue has run and left it paused.
        AtomicBoolean resumeChecked = new AtomicBoolean();
        // SerialTaskExecutor runs its tasks one after another, so this marker runs only after the
        // resume queued before it; once it has run, the download must still be in state 3.
        SerialTaskExecutor.execute(() -> resumeChecked.set(true));
        assertTrue(waitFor(15000, resumeChecked::get));
        assertEquals(3, manager.getDownloadById(1005).getState());

        network(ConnectivityManager.TYPE_WIFI);
        // Back on wifi the download reaches state 5, the push connection is made again, and the
        // file's length equals its full size.
        assertTrue(downloadReaches(1005, 5));
        assertTrue(server.requests("PUSH_CONNECT").size() > 1);
        DownloadInfo info = manager.getDownloadById(1005);
        assertEquals(info.getFileSize(), new File(info.getIconUrl()).length());
    }
}
