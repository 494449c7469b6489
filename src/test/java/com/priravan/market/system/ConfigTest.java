/*
 * Checks config sync against the local MarketServer from end to end. A sync while the server is
 * stopped returns false and leaves the stored config timestamp at zero. A sync against a fresh
 * server makes one CONFIG_SYNC and one GET_CONFIG request, then stores the timestamp and push
 * level from the answer. The push path then runs on that level: with push messages allowed, a
 * trigger leads to GET_PUSH_ADDR and to a repeating alarm with the expected interval.
 */
package com.priravan.market.system;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;

import com.priravan.market.MarketTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import marketserver.MarketServer;
import unnamed.AppPrefs;
import unnamed.AppSettings;
import unnamed.ConfigSyncManager;
import unnamed.PushManager2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The config sync: what GET_CONFIG sets is what the push service runs by; a failed sync keeps nothing. */
public class ConfigTest extends MarketTestBase {

    @Test
    public void theSyncedConfigSetsThePushLevelAndItsAlarmAndAFailedSyncKeepsNothing() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The base class's server is stopped first so the sync fails; the zero timestamp then
        // shows that a failed attempt stored nothing.
        server.stop();
        assertFalse(ConfigSyncManager.getInstance(app).syncConfig(2, "-2"));
        assertEquals(0L, AppPrefs.getInstance(app).getConfigTimestamp());

        // A new server is needed because the stopped one is not restarted; pointAppAt sends the
        // app's requests to the address that start returns.
        server = new MarketServer();
        MarketServer.pointAppAt(app, server.start());
        assertTrue(ConfigSyncManager.getInstance(app).syncConfig(3, "-2"));
        assertEquals(1, server.requests("CONFIG_SYNC").size());
        assertEquals(1, server.requests("GET_CONFIG").size());
        AppPrefs prefs = AppPrefs.getInstance(app);
        assertEquals(1717200000L, prefs.getConfigTimestamp());
        assertEquals(12, prefs.getPushLevel());

        AppSettings.getInstance(app).setPushMessage(true);
        PushManager2.getInstance(app).onPushTrigger(System.currentTimeMillis());
        // Robolectric only records started services, so they are run by hand on every poll; the
        // push address request shows that the trigger reached the push service.
        assertTrue(waitFor(5000, () -> {
            DesktopFolderTest.runServices(app);
            return !server.requests("GET_PUSH_ADDR").isEmpty();
        }));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        assertEquals(600000L, alarms.getNextScheduledAlarm().interval);
        PushManager2.getInstance(app).stopPush("KEY_AD_PUSH", 4);
    }
}
