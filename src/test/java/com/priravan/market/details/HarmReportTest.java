/*
 * Tests for the harm report web page. The @Before config sync supplies the page's address.
 * report() then opens the activity and waits until the web view has loaded the test server's
 * report path. It then calls the page bridge's reportHarm by reflection, with a reason and the
 * success and failure texts. Each test checks the REPORT_HARM body, which of the two texts was
 * shown as a toast, and whether the page finished.
 */
package com.priravan.market.details;

import android.content.Intent;
import android.webkit.WebView;

import com.priravan.market.ui.HarmReportActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;

import unnamed.ConfigSyncRequest2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The harm report page: its address from GET_CONFIG, and the page's reportHarm call (REPORT_HARM). */
public class HarmReportTest extends DetailsTestBase {

    @Before
    public void fetchConfig() {
        // The start fetches GET_CONFIG, which hands out the report page's address.
        assertEquals(200, new ConfigSyncRequest2(RuntimeEnvironment.getApplication()).execute());
    }

    /** Opens the page as AppDetailIntroPage.openHarmReport does and calls the page's reportHarm. */
    private HarmReportActivity report(Long appId, String reason) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HarmReportActivity.class);
        // Without an app id the extra is left off entirely; the second test shows the request then
        // carries ID 0.
        if (appId != null) {
            intent.putExtra("app_id", appId.longValue());
        }
        HarmReportActivity page = open(HarmReportActivity.class, intent);
        WebView web = page.webContainer.getWebView();
        String url = server.getBaseUrl() + "/page/report";
        // The expected URL is built from the test server's base, so a match proves the address
        // came from the synced config.
        assertTrue(waitFor(3000, () -> url.equals(shadowOf(web).getLastLoadedUrl())));
        // The JavaScript interface is fetched by name from the shadow web view and then called
        // directly, as the page's script would.
        Object bridge = shadowOf(web).getJavascriptInterface("AnzhiActivitys");
        Method reportHarm = bridge.getClass().getMethod("reportHarm", String.class, String.class, String.class);
        // setAccessible lets the public method be called even when the bridge's class itself is
        // not public.
        reportHarm.setAccessible(true);
        // The last two arguments are the toast texts for success and failure, which the tests then
        // compare against the latest toast.
        reportHarm.invoke(bridge, reason, "Report sent", "Report failed");
        return page;
    }

    @Test
    public void reportIsSentAndThePageCloses() throws Exception {
        HarmReportActivity page = report(1001L, "Malware");
        // The first recorded REPORT_HARM body is checked for the id and the reason passed in.
        JSONObject sent = server.requests("REPORT_HARM").get(0);
        assertEquals(1001, sent.getLong("ID"));
        assertEquals("Malware", sent.getString("REASON"));
        assertEquals("Report sent", ShadowToast.getTextOfLatestToast());
        // On success the activity finishes itself.
        assertTrue(page.isFinishing());
    }

    @Test
    public void reportWithoutAnAppFailsAndThePageStays() throws Exception {
        HarmReportActivity page = report(null, "Ads");
        // With no app_id extra the request carries 0 as the id.
        assertEquals(0, server.requests("REPORT_HARM").get(0).getLong("ID"));
        assertEquals("Report failed", ShadowToast.getTextOfLatestToast());
        // On failure the page stays open, so the user can try again.
        assertFalse(page.isFinishing());
    }
}
