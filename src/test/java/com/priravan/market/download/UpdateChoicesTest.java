/*
 * Drives the update screen, the one-key update, patch offers, the market's forced update and the
 * recommendation screens through their views, against the stub MarketServer kept in
 * DeviceTestBase. The static helpers find views by their shown text. tap() climbs from that text
 * to the first ancestor that takes a click, or performs the list item click, and row() narrows a
 * search to one list row so buttons with the same label in other rows are not hit. forcedUpdate()
 * restarts the server with a catalogue that marks the market's own entry as forced, and walks the
 * offer into MarketForceUpdateDialog for the two forced-update tests.
 */
package com.priravan.market.download;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.azyx.R;
import com.priravan.market.control.AppManager;
import com.priravan.market.model.AppInfo;
import com.priravan.market.model.DownloadInfo;
import com.priravan.market.ui.AppDetailsActivity;
import com.priravan.market.ui.AppUpdateActivity;
import com.priravan.market.ui.DownloadActivity;
import com.priravan.market.ui.MarketForceUpdateDialog;
import com.priravan.market.ui.MarketUpdateDialog;
import com.priravan.market.ui.RecommendInstallActivity;
import com.priravan.market.ui.SameAuthorActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import marketserver.MarketServer;
import unnamed.ConfigSyncRequest2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs: ignoring an update, the one-key update, the full download where a patch is offered, the
 * forced market update, and the apps recommended around downloads.
 */
public class UpdateChoicesTest extends DeviceTestBase {

    static View root(Activity screen) {
        return screen.getWindow().getDecorView();
    }

    static boolean shows(Activity screen, String text) {
        return texts(root(screen)).contains(text);
    }

    /** Clicks the view under root that shows text: the first parent that takes clicks, or its list row. */
    static void tap(View root, String text) {
        // The first view under root whose text matches, in the order find() walks.
        View view = find(root, text(text));
        assertTrue(text + " not shown", view != null);
        while (view != null) {
            // A view with a click listener takes the click itself.
            if (view.hasOnClickListeners()) {
                view.performClick();
                break;
            }
            // Inside a list the row is clicked through the adapter view, so its item click
            // listener runs, as a touch on the row would.
            if (view.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) view.getParent();
                int position = list.getPositionForView(view);
                list.performItemClick(view, position, list.getItemIdAtPosition(position));
                break;
            }
            // The parent of the top view is not a View, so the climb ends with null there. The
            // assertion after the loop then fails.
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        assertTrue(text + " takes no click", view != null);
        // Lets the work the click posted run before the caller checks the screen.
        settle(300);
    }

    /** The list row under root that shows text. */
    static View row(View root, String text) {
        View view = find(root, text(text));
        // Climbs to the child of the adapter view. Returns null when the text is not shown at all.
        while (view != null && !(view.getParent() instanceof AdapterView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    @Test
    public void ignoredUpdateStaysAsideUntilUnignored() throws Exception {
        // Both installed versions are older than the server's, so two updates are listed.
        installed("org.example.notes", 10);
        installed("org.example.photos", 4);
        AppUpdateActivity screen = open(AppUpdateActivity.class, new Intent(app, AppUpdateActivity.class));
        assertTrue(waitFor(5000, () -> shows(screen, "Updates (2)")));

        // The row opens its actions; Ignore moves it to the folded ignored section.
        tap(root(screen), "Pocket Notes");
        tap(row(root(screen), "Pocket Notes"), "Ignore");
        assertEquals("Update ignored", ShadowToast.getTextOfLatestToast());
        assertTrue(waitFor(3000, () -> shows(screen, "Ignored (1)") && shows(screen, "Updates (1)")));
        assertFalse(shows(screen, "Pocket Notes"));

        // The choice is stored: a new process still keeps the update aside.
        assertTrue(waitFor(5000, () -> !AppManager.getInstance(app).isUpdateNotIgnored("org.example.notes====12")));
        screen.finish();
        // Restarting the process drops everything held in memory, so the second screen can only
        // learn of the ignore from stored data.
        restartProcess();
        AppUpdateActivity again = open(AppUpdateActivity.class, new Intent(app, AppUpdateActivity.class));
        assertTrue(waitFor(5000, () -> shows(again, "Ignored (1)")));
        assertTrue(shows(again, "Updates (1)"));

        // Unfolded, the ignored row offers to take it back.
        tap(root(again), "Ignored (1)");
        assertTrue(shows(again, "Pocket Notes"));
        tap(row(root(again), "Pocket Notes"), "Unignore");
        assertTrue(waitFor(3000, () -> shows(again, "Updates (2)")));
        assertFalse(shows(again, "Ignored (1)"));
    }

    /** The update notification's one-key update installs what is downloaded and fetches the rest. */
    @Test
    public void oneKeyUpdateFromTheNotification() throws Exception {
        installed("org.example.notes", 10);
        installed("org.example.photos", 4);
        AppInfo notes = new AppInfo();
        notes.setAid(1001);
        notes.setPackageName("org.example.notes");
        notes.setReqAppInfo(1);
        manager.download(notes, false);
        assertTrue(downloadReaches(1001, 5));
        // Clears the installer start left by the finished download, so the one found next comes
        // from the one-key update.
        shadowOf(app).clearNextStartedActivities();

        Intent child = new Intent(app, AppUpdateActivity.class).putExtra("IS_ONEKEY_UPDATE", true);
        open(AppUpdateActivity.class, child);
        // What is already downloaded is installed at once.
        Intent installer = started(DeviceTestBase::installer);
        assertEquals(manager.getDownloadById(1001).getIconUrl(), installer.getData().getPath());
        // The update of photos, which has no download yet, is fetched and finishes with
        // versionCode 5.
        assertTrue(downloadReaches(1004, 5));
        assertEquals(5, manager.getDownloadById(1004).getVersionCode());
    }

    /**
     * The server's list offers a patch for Snap Frame and delta updates are switched on, but the
     * native bspatch is a device part that doesn't load here: the client says so, takes the offer
     * as a whole update and downloads the full APK.
     */
    @Test
    public void offeredPatchEndsAsTheFullApk() throws Exception {
        // What the config sync runs for DELTA_UPDATE 1.
        AppManager.getInstance(app).setSkipUpdatesFlag(true);
        // With the flag set, delta updates still report off because the native patch code did not
        // load.
        assertFalse(AppManager.getInstance(app).isDeltaEnabled());
        installed("org.example.photos", 4);
        AppUpdateActivity screen = open(AppUpdateActivity.class, new Intent(app, AppUpdateActivity.class));
        assertTrue(waitFor(5000, () -> shows(screen, "Snap Frame")));
        // The update list request tells the server that the native code is not loaded.
        assertEquals(0, server.requests("SOFT_UPDATE_PAGE").get(0).getInt("NATIVE_LOADED"));
        // No "saved traffic" figure: the whole size is counted.
        String button = ((TextView) root(screen).findViewById(R.id.btn_update_all)).getText().toString();
        // The update-all button shows one plain size with no arrow (U+2192) between a full size
        // and a smaller patched size.
        assertTrue(button, button.startsWith("Update all (") && !button.contains("\u2192"));

        tap(row(root(screen), "Snap Frame"), "Update");
        assertTrue(downloadReaches(1004, 5));
        DownloadInfo info = manager.getDownloadById(1004);
        // The full APK downloaded for the patch offer is recorded as not resumable.
        assertFalse(info.isResumeSupported());
        File apk = new File(info.getIconUrl());
        assertEquals(info.getFileSize(), apk.length());
        // The file is a whole APK the package parser can read, at the server's versionCode 5.
        assertEquals(5, app.getPackageManager().getPackageArchiveInfo(apk.getPath(), 0).versionCode);
    }

    /** The market's servers ask for a forced update of the market: the offer goes to the force-update screen. */
    MarketForceUpdateDialog forcedUpdate() throws Exception {
        JSONObject catalogue = MarketServer.loadCatalogue("stubs/marketserver/catalogue.json");
        JSONArray apps = catalogue.getJSONArray("apps");
        for (int i = 0; i < apps.length(); i++) {
            // Only the market's own entry, package "com.azyx", gets forceUpdate, so the other
            // apps' offers stay as they were.
            if ("com.azyx".equals(apps.getJSONObject(i).getString("pkg"))) {
                apps.getJSONObject(i).put("forceUpdate", true);
            }
        }
        // The running server still serves the old catalogue, so it is stopped and a new one
        // started on the edited copy. The app is then pointed at the new server's address.
        server.stop();
        server = new MarketServer(catalogue);
        MarketServer.pointAppAt(app, server.start());
        // The same call the settings' update check makes, here with true and no other arguments.
        AppManager.getInstance(app).handleMarketUpdate(true, null, null);
        MarketUpdateDialog offer = follow(started(screen(MarketUpdateDialog.class)), MarketUpdateDialog.class);
        // Only a forced update shows its note.
        assertTrue(shows(offer, "Faster downloads."));
        // In the forced case "Update now" hands over to MarketForceUpdateDialog, which the helper
        // returns.
        tap(root(offer), "Update now");
        assertTrue(offer.isFinishing());
        return follow(started(screen(MarketForceUpdateDialog.class)), MarketForceUpdateDialog.class);
    }

    static boolean keyUp(Activity screen, int key) {
        // FLAG_TRACKING marks the up event as following a tracked down, which Activity's back
        // handling requires before it acts. The return value says whether the screen handled the
        // key.
        return screen.onKeyUp(key, new KeyEvent(0, 0, KeyEvent.ACTION_UP, key, 0, 0, 0, 0, KeyEvent.FLAG_TRACKING));
    }

    @Test
    public void forcedMarketUpdateDownloadsThenOffersOnlyTheInstall() throws Exception {
        MarketForceUpdateDialog force = forcedUpdate();
        // The forced screen starts the market download on opening, without a tap.
        assertTrue(shows(force, "Downloading new version\u2026"));
        // Search stays shut while the forced update waits.
        shadowOf(app).clearNextStartedActivities();
        // The search key is handled, so nothing else gets it, and no activity is started.
        assertTrue(keyUp(force, KeyEvent.KEYCODE_SEARCH));
        assertEquals(null, shadowOf(app).peekNextStartedActivity());

        // 1014 is the market's own download id throughout these tests.
        assertTrue(downloadReaches(1014, 5));
        assertTrue(waitFor(3000, () -> shows(force, "New version downloaded")));
        // Once the download is done, only the install is offered; there is no way to put it off.
        assertFalse(shows(force, "Cancel"));
        tap(root(force), "Install now");
        // installAsSystem() installs the file the installer got and returns its parsed package:
        // the market at versionCode 2.
        PackageInfo market = installAsSystem(started(DeviceTestBase::installer));
        assertEquals("com.azyx", market.packageName);
        assertEquals(2, market.versionCode);
        assertTrue(waitFor(3000, () -> server.requests("RECEIPT_MARKET_UPDATE").size() > 0));
    }

    /** The forced update can't be put off: back twice, or Cancel, leaves the market. */
    @Test
    public void forcedMarketUpdateCanOnlyBeLeftByExiting() throws Exception {
        MarketForceUpdateDialog force = forcedUpdate();
        // The first back is handled and only warns by toast; the screen stays.
        assertTrue(keyUp(force, KeyEvent.KEYCODE_BACK));
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(force.isFinishing());
        keyUp(force, KeyEvent.KEYCODE_BACK);
        assertTrue(force.isFinishing());

        // A fresh force-update screen is opened to check the Cancel path apart from the back path.
        MarketForceUpdateDialog again = follow(new Intent(app, MarketForceUpdateDialog.class), MarketForceUpdateDialog.class);
        tap(root(again), "Cancel");
        assertTrue(again.isFinishing());
    }

    /** Opened with no offer known (a new process), the force-update screen waits for the load, then closes. */
    @Test
    public void forceUpdateScreenWithoutAnOfferCloses() throws Exception {
        MarketForceUpdateDialog force = open(MarketForceUpdateDialog.class, new Intent(app, MarketForceUpdateDialog.class));
        assertTrue(waitFor(5000, force::isFinishing));
        // The screen closes without ever starting the market's download.
        assertEquals(null, manager.getDownloadById(1014));
    }

    /** The screen recommended after install downloads what stays selected. */
    @Test
    public void recommendedAppsInstallAllDownloadsTheSelection() throws Exception {
        RecommendInstallActivity screen = openRecommendations();
        // The screen opens with all five recommendations selected.
        assertTrue(texts(root(screen)).stream().anyMatch(t -> t.startsWith("5 selected")));

        // Tapping a row toggles its selection, so one is dropped and the count drops to four.
        tap(root(screen), "Page Turner");
        assertTrue(waitFor(2000, () -> texts(root(screen)).stream().anyMatch(t -> t.startsWith("4 selected"))));
        tap(root(screen), "Install all");
        for (long id : new long[] {1001, 1002, 1007, 1011}) {
            assertTrue(downloadReaches(id, 5));
        }
        // Only the four still selected are downloaded; aid 1005 gets no download.
        assertEquals(null, manager.getDownloadById(1005));
        assertTrue(screen.isFinishing());
    }

    /** Star Hopper's list row, once its download starts, opens the apps that others also got. */
    @Test
    public void downloadFromAListRecommendsWhatOthersAlsoGot() throws Exception {
        AppInfo chess = new AppInfo();
        chess.setAid(1011);
        chess.setPackageName("org.example.chess");
        chess.setAuthor("Moon Bit");
        SameAuthorActivity list = open(SameAuthorActivity.class, new Intent(app, SameAuthorActivity.class).putExtra("EXTRA_DATA", chess));
        assertTrue(waitFor(3000, () -> shows(list, "Star Hopper")));
        tap(row(root(list), "Star Hopper"), "Download");
        assertTrue(waitFor(5000, () -> shows(list, "People who got this also got")));
        // The recommendation request carries the aid of the app whose download started, 1010.
        assertEquals(1010, server.requests("DOWNLOAD_RECOMMEND").get(0).getLong("ID"));
        // Under the row: four apps, each with its name and size.
        List<String> shown = texts(root(list));
        int tip = shown.indexOf("People who got this also got");
        // The tip comes after the Star Hopper row, and exactly eight texts follow it: four apps,
        // each with a name and a size.
        assertTrue(shown.toString(), tip > shown.indexOf("Star Hopper") && shown.size() - tip - 1 == 8);
    }

    /** With nothing downloaded, the download screen lists the apps the start fetched, less the installed ones. */
    @Test
    public void emptyDownloadScreenRecommendsApps() throws Exception {
        // Installed at 15, so the start's fetched list must drop it before the download screen
        // shows it.
        installed("org.example.racer", 15);
        // What the start runs.
        manager.loadBatchList();
        // The start's fetch is not tied to an app, so it sends ID 0.
        assertEquals(0, server.requests("DOWNLOAD_RECOMMEND").get(0).getLong("ID"));
        DownloadActivity screen = open(DownloadActivity.class, new Intent(app, DownloadActivity.class));
        assertTrue(waitFor(3000, () -> shows(screen, "Sky Realms")));
        assertTrue(shows(screen, "Nothing here"));
        assertFalse(shows(screen, "Road Rush"));
    }

    /**
     * The details page's "also downloaded" row: MAYBE_LIKE gives the installed File Keeper only, so
     * the backup list fills the row.
     */
    @Test
    public void detailsRowOfAppsAlsoDownloadedFillsUpFromTheBackupList() throws Exception {
        // The start's config sync sets how many the row wants (MAYBE_LIKE_SIZE 4).
        assertEquals(200, new ConfigSyncRequest2(app).execute());
        installed("org.example.files", 30);
        // What the market service runs when the installed packages change.
        AppManager.getInstance(app).reloadInstalled();
        AppInfo notes = new AppInfo();
        notes.setAid(1001);
        notes.setPackageName("org.example.notes");
        Intent intent = new Intent(app, AppDetailsActivity.class).putExtra("EXTRA_DATA_TYPE", 1).putExtra("EXTRA_DATA", notes);
        AppDetailsActivity details = open(AppDetailsActivity.class, intent);
        // The backup list is requested after MAYBE_LIKE, whose only app is installed, leaves the
        // row short.
        assertTrue(waitFor(5000, () -> server.requests("MAYBE_LIKE_BACK_UP").size() > 0));
        assertEquals("org.example.notes", server.requests("MAYBE_LIKE").get(0).getString("PACKAGE_NAME"));
        // The row wants four, the installed one left out.
        assertTrue(waitFor(3000, () -> shows(details, "Daily Brief")));
        List<String> shown = texts(root(details));
        int row = shown.indexOf("People also downloaded");
        // Names alternate with empty texts, so seven entries after the heading hold the four apps
        // the row wants.
        assertEquals(Arrays.asList("Page Turner", "", "Snap Frame", "", "Tune Box", "", "Daily Brief"), shown.subList(row + 1, row + 8));
        assertFalse(shown.contains("File Keeper"));
    }
}
