/*
 * Drives the desktop game-folder flow under Robolectric. A package-added broadcast records an
 * installed game, a boot broadcast starts RecentGameService, and that service's launcher shortcut
 * broadcast carries the intent that opens ShortBarActivity. The tests call no callbacks of their
 * own; they read state the app leaves behind, scanning the shadowed list of sent broadcasts and
 * draining the queue of started services. The second test checks two things: a destroyed service
 * puts up no shortcut when play time changes, and a service started again puts it up once.
 */
package com.priravan.market.system;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.priravan.market.MarketTestBase;
import com.priravan.market.app.MarketReceiver;
import com.priravan.market.app.RecentGameReceiver;
import com.priravan.market.app.RecentGameService;
import com.priravan.market.control.AppManager;
import com.priravan.market.ui.ShortBarActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import unnamed.PlayGameDao;
import unnamed.RecentGameManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The desktop game folder: the tracker started at boot, its folder shortcut and the folder screen. */
public class DesktopFolderTest extends MarketTestBase {

    @Test
    public void bootStartsTheTrackerWhoseFolderShowsThePlayedGameAndRecommendations() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A game of the catalogue is installed: the install report marks it as a game.
        PackageInfo game = installRealms(app);
        // Calling onReceive directly only queues services. runServices then runs them, so the
        // play-game table can fill before the wait below.
        new MarketReceiver().onReceive(app, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + game.packageName)));
        runServices(app);
        // queryAll2 is checked for null before isEmpty, since the wait can poll before the table
        // has anything to return.
        assertTrue(waitFor(5000, () -> PlayGameDao.getInstance(app).queryAll2() != null
                && !PlayGameDao.getInstance(app).queryAll2().isEmpty()));

        // The game is in front when the tracker looks.
        ActivityManager.RunningAppProcessInfo front = new ActivityManager.RunningAppProcessInfo(game.packageName, 99,
                new String[] {game.packageName});
        // Only a process marked foreground, with the game's package in its package list, makes the
        // game count as the one in front.
        front.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        // From here on the shadowed ActivityManager returns exactly this one process to the
        // tracker.
        shadowOf((ActivityManager) app.getSystemService(android.content.Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(front));
        new RecentGameReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        // The boot receiver only asks for the service. The test takes the queued intent, checks
        // its class and starts the service itself with startId 1.
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(RecentGameService.class.getName(), start.getComponent().getClassName());
        Robolectric.buildService(RecentGameService.class, start).create().startCommand(0, 1);

        // A one-element array lets the polling lambda hand the shortcut intent out, because locals
        // captured by a lambda must be effectively final.
        Intent[] folder = new Intent[1];
        assertTrue(waitFor(5000, () -> {
            for (Intent sent : shadowOf(app).getBroadcastIntents()) {
                // If several shortcut broadcasts were sent, the last one scanned wins. Its
                // EXTRA_SHORTCUT_INTENT is the intent the launcher icon would fire.
                if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(sent.getAction())) {
                    folder[0] = sent.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
                }
            }
            return folder[0] != null;
        }));
        assertEquals(ShortBarActivity.class.getName(), folder[0].getComponent().getClassName());

        ShortBarActivity bar = open(ShortBarActivity.class, folder[0]);
        GridView grid = bar.findViewById(com.azyx.R.id.desktop_gridview);
        assertEquals(2, grid.getAdapter().getCount()); // the game and the recommend cell
        LinearLayout recommended = bar.findViewById(com.azyx.R.id.change_other_layout);
        // The recommended row fills asynchronously. The next line checks that exactly one
        // recommend request was made for it.
        assertTrue(waitFor(5000, () -> recommended.getChildCount() == 4));
        assertEquals(1, server.requests("DESKTOP_RECOMMEND_GAME_LIST").size());
        assertTrue(texts(recommended).toString(), texts(recommended).contains("Road Rush"));
    }

    @Test
    public void aStoppedTrackerLeavesTheFolderShortcutToTheOneStartedAgain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo game = installRealms(app);
        // Clearing the installed cache and adding the package directly sets up the tracked game
        // without the broadcast-and-service run of the first test.
        AppManager.getInstance(app).clearInstalledCache();
        RecentGameManager.getInstance(app).addInstalledPackage(game.packageName);

        // The tracker runs, is stopped, and a game is played meanwhile: no tracker puts up the folder.
        Robolectric.buildService(RecentGameService.class).create().startCommand(0, 1).destroy();
        RecentGameManager.getInstance(app).updatePlayTime(game.packageName, System.currentTimeMillis());
        // Zero here shows that the destroyed service no longer reacts to play-time updates.
        assertEquals(0, shortcutsSent(app));

        // Started again, the live tracker puts it up once.
        Robolectric.buildService(RecentGameService.class).create().startCommand(0, 2);
        RecentGameManager.getInstance(app).updatePlayTime(game.packageName, System.currentTimeMillis());
        // Exactly one shortcut: the live service reacts and the destroyed one adds nothing.
        assertEquals(1, shortcutsSent(app));
    }

    private static PackageInfo installRealms(Application app) {
        PackageInfo game = new PackageInfo();
        game.packageName = "org.example.realms";
        game.applicationInfo = new ApplicationInfo();
        game.applicationInfo.packageName = game.packageName;
        game.applicationInfo.nonLocalizedLabel = "Sky Realms";
        // sourceDir points at the test app's own code path, so code that opens the package's file
        // finds a real one.
        game.applicationInfo.sourceDir = app.getPackageCodePath();
        shadowOf(app.getPackageManager()).installPackage(game);
        return game;
    }

    private static int shortcutsSent(Application app) {
        int count = 0;
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(sent.getAction())) {
                count++;
            }
        }
        return count;
    }

    static void runServices(Application app) {
        Intent next;
        // getNextStartedService removes the intent it returns. The loop therefore ends once the
        // queue is empty, including any services started by the ones just run.
        while ((next = shadowOf(app).getNextStartedService()) != null) {
            try {
                Robolectric.buildService(Class.forName(next.getComponent().getClassName())
                        .asSubclass(android.app.Service.class), next).create().startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                // An unknown component class fails the test instead of being skipped.
                throw new IllegalStateException(e);
            }
        }
    }
}
