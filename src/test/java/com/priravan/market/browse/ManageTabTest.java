/*
 * Checks the Manage tab, the fifth of the main screen. A package installed in the shadow package
 * manager before the screen opens gives the start's update check one outdated app. Each entry of
 * the tab is then clicked in turn, and the test checks that the matching screen was started.
 */
package com.priravan.market.browse;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.priravan.market.ui.AppInstalledActivity;
import com.priravan.market.ui.AppUpdateActivity;
import com.priravan.market.ui.BattleplatformActivity;
import com.priravan.market.ui.IntelligentClearActivity;
import com.priravan.market.ui.InviteInstallAnzhiActivity;
import com.priravan.market.ui.LocalPackageActivity;
import com.priravan.market.ui.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The manage tab. A class of its own: the app's singletons keep the installed
 * apps of the first start in a test JVM, so the install must come before any start.
 */
public class ManageTabTest extends BrowseTestBase {

    @Test
    public void manageTabCountsUpdatesAndOpensItsEntries() {
        // An older Pocket Notes is installed: the start's update check finds its 1.2.
        PackageInfo notes = new PackageInfo();
        notes.packageName = "org.example.notes";
        notes.versionCode = 10;
        notes.versionName = "1.0";
        notes.applicationInfo = new ApplicationInfo();
        notes.applicationInfo.packageName = notes.packageName;
        // Both source directories point to the same file.
        notes.applicationInfo.sourceDir = notes.applicationInfo.publicSourceDir = "/data/app/notes.apk";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(notes);
        MainActivity main = openMain();
        main.showPage(4, 0);
        // The one outdated package makes the update count 1.
        assertShows(main, "Updates", "1", "Transfer");

        // The two arrays are paired by index: a new entry needs its screen at the same position.
        String[] entries = {"Updates", "Installed and uninstall", "Local packages", "Phone clean", "Invite friends", "Transfer"};
        Class<?>[] screens = {AppUpdateActivity.class, AppInstalledActivity.class, LocalPackageActivity.class,
                IntelligentClearActivity.class, InviteInstallAnzhiActivity.class, BattleplatformActivity.class};
        for (int i = 0; i < entries.length; i++) {
            clickText(main, entries[i]);
            // started empties the queue of started intents up to the match, so each pass sees only
            // what its own click started.
            started(main, screens[i]);
        }
    }
}
