/*
 * Drives the event screens against the test server: the event list, the event web page opened from
 * a list tap, a gomarket action link, and a push notification. Each test opens screens through the
 * base class's helpers. It then checks two things: what the app shows or starts, and the requests
 * the server recorded, read back with last and server.requests. The page's loaded address comes
 * from the web view's shadow, so every page assertion first waits for a load to happen.
 */
package com.priravan.market.rewards;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;

import com.priravan.market.app.MarketService;
import com.priravan.market.control.AnzhiJavaScriptInterface;
import com.priravan.market.ui.ActionListActivity;
import com.priravan.market.ui.ActionWebPageActivity;
import com.priravan.market.ui.AnzhiUriHandlerActivity;
import com.priravan.market.ui.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import unnamed.AppSettings;
import unnamed.PushManager2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Events: the event list, an event's page and its script calls, the event link and push. */
public class EventsTest extends RewardsTestBase {

    /**
     * Reads the last address the page's web view was asked to load, through Robolectric's shadow.
     * It stays null until the page loads something, which is why the tests poll it.
     */
    private static String loadedUrl(ActionWebPageActivity page) {
        return shadowOf(page.webContainer.getWebView()).getLastLoadedUrl();
    }

    /**
     * Job: the event list shows the server's events; one opens in the event page, which loads
     * its address (with the event and session), reports the visit and answers its script's call
     * for the app list.
     */
    @Test
    public void eventFromTheListOpensItsPage() throws Exception {
        ActionListActivity events = open(ActionListActivity.class, intent(ActionListActivity.class));
        assertTrue(waitFor(5000, () -> text(root(events), "Summer puzzle contest") != null));
        assertTrue(texts(root(events)).stream().anyMatch(s -> s.startsWith("Left ")));

        View item = text(root(events), "Summer puzzle contest");
        // Climbs from the title's TextView up to the GridView cell that holds it, because
        // performItemClick needs the cell view and its position, not the inner text.
        while (!(item.getParent() instanceof GridView)) {
            item = (View) item.getParent();
        }
        GridView grid = (GridView) item.getParent();
        grid.performItemClick(item, grid.getPositionForView(item), 0);
        // The click only starts an activity. Robolectric records the intent instead of launching
        // it, so the page is built from that intent on the next lines.
        Intent opened = shadowOf(events).getNextStartedActivity();
        assertEquals("Summer puzzle contest", opened.getStringExtra("ACTION_NAME"));
        ActionWebPageActivity page = open(ActionWebPageActivity.class, opened);

        assertTrue(waitFor(5000, () -> loadedUrl(page) != null));
        // The address carries the session after sid. The event id follows as aid=1, with an
        // ampersand on each side, so a value such as aid=10 would not match.
        assertTrue(loadedUrl(page).startsWith(server.getBaseUrl() + "/page/activity/1?sid="));
        assertTrue(loadedUrl(page).contains("&aid=1&"));
        // The web view shows the page, as its chrome client hears of it.
        WebView web = page.webContainer.getWebView();
        // Robolectric runs no page loads, so reaching 100 percent progress is reported to the
        // chrome client by hand. Only after this call does the test wait for the visit report,
        // POST_ACTIVITY with ID 1.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        assertTrue(waitFor(5000, () -> !server.requests("POST_ACTIVITY").isEmpty()));
        assertEquals(1, last("POST_ACTIVITY").getLong("ID"));

        // Fetches the object the page registered for its script under the interface's name, and
        // calls it directly, as page script would.
        ActionWebPageActivity.ActionWebJavaScriptInterface script = (ActionWebPageActivity.ActionWebJavaScriptInterface)
                shadowOf(page.webContainer.getWebView()).getJavascriptInterface(AnzhiJavaScriptInterface.INTERFACE_NAME);
        // The call with 1, 0, 3 returns a JSON string whose DATA array must hold 3 entries. The
        // request it sends carries ACTIVITY_ID 1, the open event.
        JSONObject apps = new JSONObject(script.getAllAppList(1, 0, 3));
        assertEquals(3, apps.getJSONArray("DATA").length());
        assertEquals(1, last("REQ_NO_FLOW_LIST").getInt("ACTIVITY_ID"));
    }

    /** The event link names only the event: its page is asked for; an unknown one opens none. */
    @Test
    public void eventLinkFetchesItsPageAndSkipsAnUnknownEvent() throws Exception {
        // The link carries only the event id. The page it starts is flagged as shared and must
        // fetch the event's detail itself, so GET_ACTION_DETAIL names ACTIONID 1.
        Intent known = shadowOf(open(AnzhiUriHandlerActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("gomarket://action?id=1"))))
                .getNextStartedActivity();
        assertTrue(known.getBooleanExtra("EXTRA_SHARED_ACTION", false));
        ActionWebPageActivity page = open(ActionWebPageActivity.class, known);
        assertTrue(waitFor(5000, () -> loadedUrl(page) != null));
        assertEquals(1, last("GET_ACTION_DETAIL").getLong("ACTIONID"));
        assertTrue(loadedUrl(page).startsWith(server.getBaseUrl() + "/page/activity/1?"));

        // Id 99 is not an event the test server knows. The detail is still asked for, which makes
        // the second GET_ACTION_DETAIL, but no address may be loaded.
        Intent unknown = shadowOf(open(AnzhiUriHandlerActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("gomarket://action?id=99"))))
                .getNextStartedActivity();
        ActionWebPageActivity none = open(ActionWebPageActivity.class, unknown);
        assertTrue(waitFor(5000, () -> server.requests("GET_ACTION_DETAIL").size() == 2));
        // Extra time after the request lets a late load show up, so a null address means none was
        // loaded rather than none loaded yet.
        settle(500);
        assertNull(loadedUrl(none));
    }

    /** An event's push becomes a notification whose tap opens the event's page. */
    @Test
    public void eventPushOpensItsPage() throws Exception {
        // The push for event 1 is queued before the trigger fires, and push messages are switched
        // on in the app settings first.
        server.queuePush(new JSONObject().put("id", 88).put("activity", 1).put("title", "Summer puzzle contest").put("text", "Starts today"));
        AppSettings.getInstance(context).setPushMessage(true);
        PushManager2.getInstance(context).onPushTrigger(System.currentTimeMillis());
        NotificationManager notifications = (NotificationManager) context.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        Notification[] event = new Notification[1];
        // Each poll first runs any services the app started, then scans every notification for the
        // one whose ticker text is the event title. A one-element array carries the match out of
        // the lambda.
        assertTrue(waitFor(8000, () -> {
            try {
                runStartedServices();
            } catch (Exception e) {
                // BooleanSupplier cannot throw checked exceptions, so a failure is wrapped and
                // ends the wait with an error.
                throw new IllegalStateException(e);
            }
            for (Notification n : shadowOf(notifications).getAllNotifications()) {
                event[0] = "Summer puzzle contest".contentEquals(n.tickerText) ? n : event[0];
            }
            return event[0] != null;
        }));

        // Unpacks the notification's pending intent to the intent it wraps and hands it to the
        // market service, as the system would on a tap.
        Intent tap = shadowOf(event[0].contentIntent).getSavedIntent();
        Robolectric.buildService(MarketService.class, tap).create().startCommand(0, 1);
        Intent[] main = new Intent[1];
        // The service starts the main screen rather than the page itself. The page intent travels
        // inside it as EXTRA_CHILD_INTENT, with ACTION_ID 1, ACTION_FROM 3 and the address without
        // a session.
        assertTrue(waitFor(5000, () -> (main[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null));
        assertEquals(MainActivity.class.getName(), main[0].getComponent().getClassName());
        Intent page = main[0].getParcelableExtra("EXTRA_CHILD_INTENT");
        assertEquals(ActionWebPageActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(1, page.getLongExtra("ACTION_ID", 0));
        assertEquals(3, page.getIntExtra("ACTION_FROM", 0));
        assertEquals(server.getBaseUrl() + "/page/activity/1", page.getStringExtra("ACTION_URL"));
        PushManager2.getInstance(context).stopPush("KEY_AD_PUSH", 4);
    }
}
