/*
 * Checks the new server list and its reminders against the test server. Before any test acts, the
 * list must show the Realm 7 entry and a Tomorrow group. Setting a reminder sends NEW_SERVER_ALARM
 * with state 1 and keeps the server id in the app's preferences. Cancelling sends state 0 and
 * clears the kept ids. The failure test points the app at an address nothing answers, so the
 * request fails and nothing is kept.
 */
package com.priravan.market.rewards;

import android.app.Dialog;

import com.priravan.market.ui.NewServerActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import marketserver.MarketServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** New servers: the servers opening today and the next days, and a reminder for one. */
public class NewServersTest extends RewardsTestBase {

    /**
     * The shared start of each test; it returns only once the list has loaded from the server.
     */
    private NewServerActivity openServers() {
        NewServerActivity servers = open(NewServerActivity.class, intent(NewServerActivity.class));
        assertTrue(waitFor(5000, () -> texts(root(servers)).contains("Server: Realm 7")));
        assertTrue(texts(root(servers)).contains("Tomorrow"));
        return servers;
    }

    /**
     * Job: tomorrow's server gets a reminder, which the server and the phone keep; cancelling it
     * takes it back.
     */
    @Test
    public void reminderForTomorrowsServerIsSetAndCancelled() throws Exception {
        NewServerActivity servers = openServers();

        assertTrue(tap(text(root(servers), "Remind me")));
        assertTrue(waitFor(5000, () -> text(root(servers), "Cancel") != null));
        assertEquals("2", last("NEW_SERVER_ALARM").getString("NEW_SERVER_ID"));
        assertEquals(1, last("NEW_SERVER_ALARM").getInt("NEW_SERVER_STATE"));
        // The kept ids read back as an array holding exactly server 2.
        assertEquals("[2]", Arrays.toString(prefs.getNewServerAlarmIds()));
        assertTrue(waitFor(5000, () -> texts(root(ShadowDialog.getLatestDialog())).contains("Reserved")));
        ShadowDialog.getLatestDialog().dismiss();

        assertTrue(tap(text(root(servers), "Cancel")));
        Dialog sure = ShadowDialog.getLatestDialog();
        assertTrue(texts(root(sure)).contains("Cancel the server reminder?"));
        assertTrue(tap(text(root(sure), "OK")));
        assertTrue(waitFor(5000, () -> text(root(servers), "Remind me") != null));
        assertEquals(0, last("NEW_SERVER_ALARM").getInt("NEW_SERVER_STATE"));
        assertTrue(waitFor(5000, () -> "Reminder cancelled".equals(ShadowToast.getTextOfLatestToast())));
        // After the last reminder is cancelled, the kept ids read back as null, not as an empty
        // array.
        assertNull(prefs.getNewServerAlarmIds());
    }

    /** The first reminder set shows its progress dialog too. */
    @Test
    public void firstReminderShowsItsProgress() {
        NewServerActivity servers = openServers();

        assertTrue(tap(text(root(servers), "Remind me")));
        // Searches every dialog shown so far, because the progress dialog may already be gone when
        // this line runs.
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> texts(root(d)).contains("Setting reminder…")));
        // The reminder's worker finishes here, not in the next test's app.
        assertTrue(waitFor(5000, () -> text(root(servers), "Cancel") != null));
    }

    /** A reminder the server can't be reached for is not kept, and the user is told. */
    @Test
    public void reminderThatFailsIsNotKept() {
        NewServerActivity servers = openServers();
        // Port 9 on the local host is set after the list has loaded, so only the reminder request
        // fails. The 15 s wait allows time for that failure.
        MarketServer.pointAppAt(context, "http://127.0.0.1:9");

        assertTrue(tap(text(root(servers), "Remind me")));
        assertTrue(waitFor(15000, () -> "Could not set the reminder".equals(ShadowToast.getTextOfLatestToast())));
        assertNull(prefs.getNewServerAlarmIds());
        assertTrue(texts(root(servers)).contains("Remind me"));
    }
}
