package com.priravan.market.web;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.priravan.market.MarketTestBase;
import com.priravan.market.ui.AnzhiUriHandlerActivity;
import com.priravan.market.ui.BattleplatformActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * How far the battle plug-in gets: the room link opens the host, which finds no plug-in file, asks
 * the server for the plug-in and offers its download. The download and the DexClassLoader load
 * that follow are not reached here (see the report of issue 19).
 */
public class BattlePluginTest extends MarketTestBase {

    @Test
    public void roomLinkOpensTheHostWhichAsksForThePlugin() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AnzhiUriHandlerActivity link = open(AnzhiUriHandlerActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("gomarket://room?pkg=org.example.chess")));
        Activity room = follow(link);
        assertTrue(room instanceof BattleplatformActivity);
        assertEquals("com.priravan.battleplatform.action.START_GAME_ROOM", room.getIntent().getAction());
        assertEquals("org.example.chess", room.getIntent().getStringExtra("EXTRA_PACKAGE_NAME"));

        assertTrue(waitFor(5000, () -> !server.requests("GET_PLUGIN").isEmpty()));
        assertEquals(BattleplatformActivity.PLUGIN_PACKAGE_NAME, server.requests("GET_PLUGIN").get(0).optString("PKG_NAME"));
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(room.getString(com.azyx.R.string.download_battle_plugin)));
    }
}
