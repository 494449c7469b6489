/*
 * Sends one queued server push through the whole path. With the push setting on, a trigger makes
 * the app ask GET_PUSH_ADDR and connect once, and the message becomes a notification found by its
 * ticker text. Running the notification's saved intent on MarketService starts MainActivity and a
 * WebPageActivity for the push's page URL. A RECEIPT_PUSH follows whose first id is the queued
 * message's id.
 */
package com.priravan.market.system;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.priravan.market.MarketTestBase;
import com.priravan.market.app.MarketService;
import com.priravan.market.ui.MainActivity;
import com.priravan.market.ui.WebPageActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;


import unnamed.AppSettings;
import unnamed.PushManager2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Push: the config's level, the push socket, the notification and its click. */
public class PushTest extends MarketTestBase {

    @Test
    public void aQueuedMessageBecomesANotificationWhoseClickOpensItsPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server.queuePush(new JSONObject().put("id", 77).put("title", "Weekend sale").put("text", "Half price").put("page", "about"));
        AppSettings.getInstance(app).setPushMessage(true); // the user's setting
        PushManager2.getInstance(app).onPushTrigger(System.currentTimeMillis());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(waitFor(8000, () -> {
            DesktopFolderTest.runServices(app);
            // More than the sale's notification can appear, so the wait asks for at least two and
            // the sale is then picked out by its ticker.
            return shadowOf(nm).getAllNotifications().size() >= 2;
        }));
        assertEquals(1, server.requests("GET_PUSH_ADDR").size());
        Notification sale = null;
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            if ("Weekend sale".contentEquals(n.tickerText)) {
                sale = n;
            }
        }
        Intent click = shadowOf(sale.contentIntent).getSavedIntent();
        Robolectric.buildService(MarketService.class, click).create().startCommand(0, 1);
        // The notification's own intent opens the main screen, and the push its page.
        Intent[] page = new Intent[1];
        boolean[] main = new boolean[1];
        assertTrue(waitFor(5000, () -> {
            // Each poll drains every started activity, and the results stay set across polls, so
            // the two starts may land in different rounds.
            for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
                main[0] |= MainActivity.class.getName().equals(next.getComponent().getClassName());
                page[0] = WebPageActivity.class.getName().equals(next.getComponent().getClassName()) ? next : page[0];
            }
            return main[0] && page[0] != null;
        }));
        // The queued message's page name "about" is appended to the server's base URL under
        // /page/.
        assertEquals(server.getBaseUrl() + "/page/about", page[0].getStringExtra("EXTRA_URL"));
        // The receipt goes out on the serial executor while the push connection stays open.
        assertTrue(waitFor(10000, () -> !server.requests("RECEIPT_PUSH").isEmpty()));
        assertEquals(1, server.requests("PUSH_CONNECT").size());
        // The first id field can hold several ids joined by commas, so only the first one is
        // compared with the queued id 77.
        assertEquals("77", server.requests("RECEIPT_PUSH").get(0).getJSONArray("FIELD_PUSHIDS").getString(0).split(",")[0]);
    }
}
