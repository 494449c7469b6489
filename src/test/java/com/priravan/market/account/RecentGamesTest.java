/*
 * Checks the user centre's recent games list against the test server. A package is registered with
 * the shadow package manager and marked as played through RecentGameManager, then must appear on
 * the list and in the USER_RECENT_GAME_LIST request. Removing it by long press and dialog
 * confirmation must send USER_RECENT_GAME_DELETE and switch the list to recommended games.
 */
package com.priravan.market.account;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.widget.ListView;

import com.priravan.market.control.AppManager;
import com.priravan.market.ui.AccountPersonalActivity;
import com.priravan.market.ui.UserRecentGamesActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import unnamed.RecentGameManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Recent games: the user's games played on this phone, removal and the recommended games. */
public class RecentGamesTest extends AccountTestBase {

    /**
     * Job: the user centre's recent games entry opens the list; a game played on this phone goes
     * up and comes back listed; removing it leaves the recommended games that are not installed.
     */
    @Test
    public void recentGamesListsPlayedGamesAndRecommendsAfterRemoval() throws Exception {
        signUp("13800138005", "secret123");
        install("org.example.blocks", "Block Logic");
        // The package is recorded as installed and given a play time of now, so it counts as
        // recently played before the centre opens.
        RecentGameManager.getInstance(context).addInstalledPackage("org.example.blocks");
        RecentGameManager.getInstance(context).updatePlayTime("org.example.blocks", System.currentTimeMillis());

        AccountPersonalActivity centre = open(AccountPersonalActivity.class, new Intent(context, AccountPersonalActivity.class));
        assertTrue(click(root(centre), "最近在玩"));
        UserRecentGamesActivity recent = (UserRecentGamesActivity) follow(centre);
        assertTrue(waitFor(5000, () -> String.valueOf(texts(root(recent))).contains("Block Logic")));
        // The first row of the request's DATA array begins with the package name, so the upload
        // carried the played game.
        assertEquals("org.example.blocks", last("USER_RECENT_GAME_LIST").getJSONArray("DATA").getJSONArray(0).getString(0));

        ListView list = find(root(recent), ListView.class);
        // The long-press listener is called directly for position 0, the first row, instead of
        // through a touch.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        assertTrue(click(root(ShadowDialog.getLatestDialog()), "OK"));
        // The list refreshes after the confirmation, so the test waits for the Recommended
        // heading.
        assertTrue(waitFor(5000, () -> texts(root(recent)).contains("Recommended")));
        assertEquals("org.example.blocks", last("USER_RECENT_GAME_DELETE").getJSONArray("DATA").getJSONArray(0).getString(0));
        List<String> shown = texts(root(recent));
        // Word Hunt is a recommended game that is not installed, while the removed game must be
        // absent from every shown text.
        assertTrue(shown.contains("Word Hunt"));
        assertFalse(String.valueOf(shown).contains("Block Logic"));
    }

    /**
     * Registers a package with a label and APK path in the shadow package manager, then clears
     * AppManager's installed cache so later lookups see it.
     */
    private void install(String pkg, String name) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = name;
        info.applicationInfo.sourceDir = "/data/app/" + pkg + ".apk";
        shadowOf(context.getPackageManager()).installPackage(info);
        AppManager.getInstance(context).clearInstalledCache();
    }
}
