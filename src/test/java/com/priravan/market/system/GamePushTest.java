/*
 * Follows game push polling from start to click. After a config sync and with a land token set,
 * starting PushManager and running its services leads to REQ_GAME_PUSH, three notifications and a
 * repeating alarm with the configured interval. The alarm's saved intent runs GamePushService
 * again, and that second poll lists the new-server id already shown in NS. The gift notification's
 * click goes through MarketService to the main screen, which carries GiftDetailActivity as its
 * child intent. Opening that page sends RECEIPT_GAME_PUSH with the push id.
 */
package com.priravan.market.system;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.priravan.market.MarketTestBase;
import com.priravan.market.app.GamePushService;
import com.priravan.market.app.MarketService;
import com.priravan.market.ui.GiftDetailActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppPrefs;
import unnamed.ConfigSyncManager;
import unnamed.PushManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Game push polling: REQ_GAME_PUSH at the configured interval, its notifications, the receipt of a click. */
public class GamePushTest extends MarketTestBase {

    @Test
    public void thePollShowsGiftAndNewServerPushesAtTheConfiguredIntervalAndAClickSendsTheReceipt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(ConfigSyncManager.getInstance(app).syncConfig(3, "-2")); // GAME_HEARTBEAT_INTERVAL
        AppPrefs.getInstance(app).setLandToken("signed-in"); // the game pushes are for a signed-in user
        PushManager.getInstance(app).startService(); // as the start-up does
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(waitFor(8000, () -> {
            DesktopFolderTest.runServices(app);
            return shadowOf(nm).getAllNotifications().size() == 3;
        }));
        // Nothing has been shown before the first poll, so its NS array is empty; the second poll
        // below is compared against this.
        assertEquals(0, server.requests("REQ_GAME_PUSH").get(0).getJSONArray("NS").length());
        List<String> titles = new ArrayList<>();
        Notification gift = null;
        // The gift is picked out by its ticker text because the test doesn't assert the order in
        // which notifications are posted.
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            titles.add(n.tickerText.toString());
            if ("Gift: Sky Realms starter pack".contentEquals(n.tickerText)) {
                gift = n;
            }
        }
        assertTrue(titles.toString(), titles.contains("New server: Sky Realms"));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // The poll sets the repeat alarm on its background thread after it posted the notifications.
        assertTrue(waitFor(5000, () -> alarms.peekNextScheduledAlarm() != null));
        // Unlike the peek, getNextScheduledAlarm removes the alarm, and the alarm's PendingIntent
        // supplies the poll intent below.
        ShadowAlarmManager.ScheduledAlarm next = alarms.getNextScheduledAlarm();
        assertEquals(1800000L, next.interval);

        // The alarm polls again: the new server already shown is listed in NS and comes no more.
        Intent poll = shadowOf(next.operation).getSavedIntent();
        assertEquals(GamePushService.class.getName(), poll.getComponent().getClassName());
        Robolectric.buildService(GamePushService.class, poll).create().startCommand(0, 2);
        // Exactly two requests means the alarm's start made one poll and no other poll ran in
        // between.
        assertTrue(waitFor(5000, () -> server.requests("REQ_GAME_PUSH").size() == 2));
        assertEquals("1", server.requests("REQ_GAME_PUSH").get(1).getJSONArray("NS").getString(0));

        // The click opens the gift through the main screen, and the gift page sends the receipt.
        Robolectric.buildService(MarketService.class, shadowOf(gift.contentIntent).getSavedIntent()).create().startCommand(0, 3);
        Intent[] main = new Intent[1];
        assertTrue(waitFor(5000, () -> (main[0] = shadowOf(app).getNextStartedActivity()) != null));
        Intent child = main[0].getParcelableExtra("EXTRA_CHILD_INTENT");
        assertEquals(GiftDetailActivity.class.getName(), child.getComponent().getClassName());
        assertEquals("501", child.getStringExtra(GiftDetailActivity.EXTRA_GIFT_ID_PUSH));
        GiftDetailActivity page = open(GiftDetailActivity.class, child);
        assertTrue(waitFor(5000, () -> !server.requests("RECEIPT_GAME_PUSH").isEmpty()));
        JSONObject receipt = server.requests("RECEIPT_GAME_PUSH").get(0);
        // The receipt carries the child intent's push id in GIFTID and nothing in NSID, since only
        // the gift was opened.
        assertEquals(child.getLongExtra("EXTRA_PUSH_ID", 0), receipt.getJSONArray("GIFTID").getLong(0));
        assertEquals(0, receipt.getJSONArray("NSID").length());
        assertTrue(waitFor(5000, () -> texts(page.getWindow().getDecorView()).contains("Sky Realms starter pack")));
    }
}
