/*
 * Exercises the battle-room plug-in host, the battle reports sent at start and the Binder service
 * a game binds to, all under Robolectric. Before each test, device() sets up mounted external
 * storage, free space on both storage locations and a connected Wi-Fi network. openRoom follows
 * the room link into BattleplatformActivity and is shared by three tests. The download test runs
 * the queued services until the room finishes, then checks the server requests, the download
 * record, the logged class-load error and the deleted file. Other tests seed BattleGameDao and
 * BehaviorDao before login, write a Binder transaction by hand, or stop the server to reach the
 * retry dialog.
 */
package com.priravan.market.web;

import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.os.Parcel;
import android.util.Log;
import android.view.KeyEvent;

import com.azyx.GoApkLoginAndRegister;
import com.priravan.battleplatform.IAnzhiBattlePlatformCallback;

import com.priravan.market.MarketTestBase;
import com.priravan.market.app.IAIDLService;
import com.priravan.market.ui.AnzhiUriHandlerActivity;
import com.priravan.market.ui.BattleplatformActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.util.Arrays;

import unnamed.AppStorage;
import unnamed.BattleGameDao;
import unnamed.BattleGameInfo;
import unnamed.BehaviorDao;
import unnamed.BehaviorRecord;
import unnamed.DownloadManager2;
import unnamed.Logger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The battle plug-in: the room link opens the host, which fetches the plug-in through the download
 * engine and loads it through DexClassLoader. A JVM defines no class from it, so the job ends in the
 * host's own error path. Also the battle API's reports at the start, and a game bound to IAIDLService.
 */
public class BattlePluginTest extends MarketTestBase {

    Application app;

    @Before
    public void device() {
        app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // registerStats takes total, free and available block counts. The same numbers go to
        // external storage and to the cache dir, so both report space.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        ShadowStatFs.registerStats(app.getCacheDir(), 100000, 50000, 50000);
        // An active, connected Wi-Fi NetworkInfo makes ConnectivityManager report a live
        // connection to the app.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Runs the services the app started, as the system would; false, to keep waiting. */
    boolean runServices() {
        Intent next;
        while ((next = shadowOf(app).getNextStartedService()) != null) {
            try {
                Robolectric.buildService(Class.forName(next.getComponent().getClassName()).asSubclass(Service.class), next).create().startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        // Always false, so as a waitFor condition it needs a partner check, such as the room
        // finishing, to end the wait.
        return false;
    }

    BattleplatformActivity openRoom() throws Exception {
        // follow returns the activity the handler started. The asserts pin its action, and the
        // package taken from the link's pkg parameter.
        AnzhiUriHandlerActivity link = open(AnzhiUriHandlerActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("gomarket://room?pkg=org.example.chess")));
        BattleplatformActivity room = (BattleplatformActivity) follow(link);
        assertEquals("com.priravan.battleplatform.action.START_GAME_ROOM", room.getIntent().getAction());
        assertEquals("org.example.chess", room.getIntent().getStringExtra("EXTRA_PACKAGE_NAME"));
        return room;
    }

    @Test
    public void roomLinkDownloadsThePluginAndTriesToLoadIt() throws Exception {
        // Debug logging stays on from before the room opens until the room has closed, covering
        // the whole download and load.
        Logger.setDebugEnabled(true);
        BattleplatformActivity room = openRoom();
        // The download message in the latest dialog shows the plug-in request has begun.
        assertTrue(waitFor(5000, () -> ShadowDialog.getLatestDialog() != null
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(room.getString(com.azyx.R.string.download_battle_plugin))));

        // Once the download is done the host loads the plug-in; its content view is the plug-in's,
        // none here, so none is set and the room closes.
        assertTrue(waitFor(15000, () -> runServices() || room.isFinishing()));
        Logger.setDebugEnabled(false);
        assertEquals(BattleplatformActivity.PLUGIN_PACKAGE_NAME, server.requests("GET_PLUGIN").get(0).optString("PKG_NAME"));
        // The download that follows is looked up by id 1020, the same number that appears in the
        // requested path.
        assertEquals("/apk/1020-1.apk", server.requests("GET_APK").get(0).optString("PATH"));
        File plugin = new File(AppStorage.getPluginDir(room) + BattleplatformActivity.PLUGIN_NAME);
        // The download record keeps the target file path in its icon URL field, and its state must
        // be 5 by the end of the run.
        assertEquals(plugin.getPath(), DownloadManager2.getInstance(app).getDownloadById(1020).getIconUrl());
        assertEquals(5, DownloadManager2.getInstance(app).getDownloadById(1020).getState());

        // The manifest named the stand-in's class; DexClassLoader didn't find it, and the host
        // deleted the file and finished.
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.type == Log.ERROR && l.throwable instanceof ClassNotFoundException
                && l.throwable.getMessage().contains("com.priravan.battleplatform.BattlePlatform")));
        assertFalse(plugin.exists());
        assertTrue(room.isFinishing());
    }

    @Test
    public void theStartReportsStoredBattleCountsAndPlatformUse() throws Exception {
        // The same record is inserted twice, so FIGHTNUMBER is expected to be 2. DATE is expected
        // as only the date part, and ACTION as 0, the action later queried to confirm cleanup.
        BattleGameInfo fight = new BattleGameInfo();
        fight.setPkgName("org.example.chess");
        fight.setTitle("Chess");
        fight.setDate("2024-01-02 10:00:00");
        BattleGameDao.getInstance(app).insert(fight);
        BattleGameDao.getInstance(app).insert(fight);
        // Traced through the asserts below: the title is sent as DATE, size 10 as hour, and the
        // second and third entries of BATTLE_ANALYSIS (3 and 1) as the two open counts.
        BehaviorRecord use = new BehaviorRecord();
        use.setTitle("2024-1-2");
        use.setSize(10);
        use.setUrl("{\"BATTLE_ANALYSIS\":[0,3,1,0]}");
        BehaviorDao.getInstance(app).insert(use);

        // Setting up the login activity and following what it starts is what triggers both
        // uploads.
        follow(Robolectric.buildActivity(GoApkLoginAndRegister.class).setup().get());
        assertTrue(waitFor(15000, () -> !server.requests("POST_BATTLE_GAME_COUNT").isEmpty()
                && !server.requests("BATTLE_PLATFORM_ANALYSIS").isEmpty()));
        JSONObject count = server.requests("POST_BATTLE_GAME_COUNT").get(0);
        // Joining the five fields into one string shows every mismatch in a single failure
        // message.
        assertEquals("org.example.chess Chess 2 2024-01-02 0", count.get("GAME_PACKAGE") + " " + count.get("GAME_NAME") + " "
                + count.get("FIGHTNUMBER") + " " + count.get("DATE") + " " + count.get("ACTION"));
        JSONObject analysis = server.requests("BATTLE_PLATFORM_ANALYSIS").get(0);
        assertEquals("2024-1-2", analysis.get("DATE"));
        JSONObject hour = analysis.getJSONArray("DATA").getJSONObject(0);
        assertEquals("10 3 1", hour.get("hour") + " " + hour.get("openFromDesktop") + " " + hour.get("openFromAnzhi"));
        // Answered 200, the records are deleted.
        assertTrue(waitFor(3000, () -> BattleGameDao.getInstance(app).queryRecordsByAction(0).isEmpty()
                && BehaviorDao.getInstance(app).queryAll().isEmpty()));
    }

    @Test
    public void aStoredBattleIsFoundByItsAction() {
        BattleGameInfo fight = new BattleGameInfo();
        fight.setPkgName("org.example.chess");
        fight.setDate("2024-01-02 10:00:00");
        fight.setAction(1);
        // The stored action is the query key: 1 finds the record and 0 finds nothing.
        BattleGameDao.getInstance(app).insert(fight);
        assertEquals(1, BattleGameDao.getInstance(app).queryRecordsByAction(1).size());
        assertTrue(BattleGameDao.getInstance(app).queryRecordsByAction(0).isEmpty());
    }

    @Test
    public void aBoundGameIsKeptAndAnswered() throws Exception {
        BattleplatformActivity room = openRoom();
        // onBind is called directly to get the service's Binder without a real bound connection.
        IBinder binder = Robolectric.buildService(IAIDLService.class).create().get().onBind(new Intent());
        int[] heard = {-1};
        IAnzhiBattlePlatformCallback.Stub game = new IAnzhiBattlePlatformCallback.Stub() {
            @Override
            public void onGameCallback(int code, String message, String extra) {
                heard[0] = code;
            }
        };
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        // The parcel must be written in the order the stub reads it: interface token, an int, two
        // strings, then the callback binder.
        data.writeInterfaceToken("com.priravan.battleplatform.IAnzhiBattlePlatform");
        data.writeInt(1);
        data.writeString("chess");
        data.writeString("key");
        data.writeStrongBinder(game);
        // FIRST_CALL_TRANSACTION selects the interface's first method, and transact returns true
        // when the stub handled the code.
        assertTrue(binder.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0));
        // readException rethrows any exception the service wrote into the reply.
        reply.readException();
        // getBattleCallback is static, so the registered callback is checked without a service
        // instance.
        assertEquals(game, IAIDLService.getBattleCallback());

        // What the plug-in calls when the game leaves single mode.
        room.closeSingleMode();
        // heard starts at -1, so any callback changes it. The test expects code 4 from
        // closeSingleMode.
        assertEquals(4, heard[0]);
    }

    @Test
    public void failedPluginRequestOffersRetryAndBackClosesTheRoom() throws Exception {
        // With the server stopped, the plug-in request fails and the failure dialog offers retry.
        server.stop();
        BattleplatformActivity room = openRoom();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(waitFor(5000, () -> texts(dialog.getWindow().getDecorView()).containsAll(Arrays.asList(
                room.getString(com.azyx.R.string.download_battle_plugin_fail_text), room.getString(com.azyx.R.string.retry)))));
        // The back key goes to the dialog, not the activity, and that alone must close the room.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(room.isFinishing());
    }
}
