/*
 * Covers the app's reports to the server. Behaviour counts are kept per day and hour in
 * BehaviorAnalysisDao. A finished day stays stored when its upload gets no answer; the next
 * MainActivity start sends it as ANALYSIS, deletes it and also submits the channel. A banner click
 * then posts the launch. Opening an installed app from its details page posts POST_LAUNCHED. A
 * list screen opened again after a second is answered from the kept copy and reported by
 * NOTIFY_USE_CACHE. click searches the view tree to press a view by its text.
 */
package com.priravan.market.system;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.azyx.R;
import com.priravan.market.MarketTestBase;
import com.priravan.market.model.AppInfo;
import com.priravan.market.ui.AppDetailsActivity;
import com.priravan.market.ui.GameFastAscendActivity;
import com.priravan.market.ui.MainActivity;
import com.priravan.market.ui.ShortBarActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Calendar;

import marketserver.MarketServer;
import unnamed.BehaviorAnalysisDao;
import unnamed.BehaviorAnalyzer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Statistics and reports: the hourly behaviour counts and their upload, launches, lists used from the cache. */
public class StatisticsTest extends MarketTestBase {

    @Test
    public void aFinishedDaysCountsAreUploadedAtStartAndKeptUntilAnUploadSucceeds() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Two folder screens opened in the current hour are what give the count of 2 in the
        // DESK_FLODER row checked at the end.
        open(ShortBarActivity.class, new Intent(app, ShortBarActivity.class));
        open(ShortBarActivity.class, new Intent(app, ShortBarActivity.class));
        // The day ends: the analyzer was counting yesterday when the next event comes.
        BehaviorAnalyzer analyzer = BehaviorAnalyzer.getInstance(app);
        Calendar day = Calendar.getInstance();
        int hour = day.get(Calendar.HOUR_OF_DAY);
        day.add(Calendar.DATE, -1);
        // The date is built without padding, with the month plus one because Calendar months start
        // at zero. It must match the analyzer's own format so that the row query and the DATE
        // field compare equal.
        String yesterday = day.get(Calendar.YEAR) + "-" + (day.get(Calendar.MONTH) + 1) + "-" + day.get(Calendar.DATE);
        Field date = BehaviorAnalyzer.class.getDeclaredField("date");
        date.setAccessible(true);
        // Reflection writes the private date field; the event that follows is what makes the
        // analyzer store the counts under that day.
        date.set(analyzer, yesterday);
        analyzer.recordEvent("QR_CODE", 1); // the scanner's event, as CaptureActivity records it
        BehaviorAnalysisDao rows = BehaviorAnalysisDao.getInstance(app);
        assertTrue(waitFor(5000, () -> rows.queryWhere("date='" + yesterday + "'", null, null, null).size() == 1));

        // The upload at start reaches a server that doesn't answer: the day stays stored.
        try (ServerSocket dead = new ServerSocket(0, 10, InetAddress.getByName("127.0.0.1"))) {
            MarketServer.pointAppAt(app, "http://127.0.0.1:" + dead.getLocalPort());
            analyzer.uploadPending();
            dead.setSoTimeout(5000);
            dead.accept().close();
        }
        // The connection was taken and closed without a reply just before this check, so the
        // remaining row shows that the failed upload kept the day.
        assertEquals(1, rows.queryWhere("date='" + yesterday + "'", null, null, null).size());

        // The next start uploads it, and the sent day is deleted; the start submits the channel too.
        MarketServer.pointAppAt(app, baseUrl);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(waitFor(15000, () -> !server.requests("ANALYSIS").isEmpty()
                && rows.queryWhere("date='" + yesterday + "'", null, null, null).isEmpty()));
        assertTrue(waitFor(5000, () -> !server.requests("SUBMIT_CHANNEL").isEmpty()));
        JSONObject sent = server.requests("ANALYSIS").get(0);
        assertEquals(yesterday, sent.getString("DATE"));
        JSONArray folder = sent.getJSONObject("DATA").getJSONArray("DESK_FLODER");
        // The expected row is one array holding the current hour, 2 opens and two zeros, for
        // example [9,2,0,0] when run during the ninth hour.
        assertEquals(new JSONArray().put(new JSONArray().put(hour).put(2).put(0).put(0)).toString(), folder.toString());

        // A banner click reports the launch: its flag (a banner list), the source type and the banner.
        assertTrue(waitFor(15000, () -> click(main.getWindow().getDecorView(), "Readers' picks")));
        assertTrue(waitFor(5000, () -> !server.requests("POST_LAUNCH_RESULT").isEmpty()));
        JSONObject launch = server.requests("POST_LAUNCH_RESULT").get(0);
        assertEquals(25165824, launch.getInt("FLAG"));
        assertEquals("banner", launch.getString("ID"));
    }

    @Test
    public void openingAnInstalledAppFromItsDetailsReportsTheLaunch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo notes = new PackageInfo();
        notes.packageName = "org.example.notes";
        notes.versionCode = 12; // the served version: the page offers to open it
        notes.applicationInfo = new ApplicationInfo();
        notes.applicationInfo.packageName = notes.packageName;
        notes.applicationInfo.sourceDir = app.getPackageCodePath();
        shadowOf(app.getPackageManager()).installPackage(notes);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + notes.packageName)));
        AppInfo row = new AppInfo();
        row.setAid(1001);
        row.setPackageName(notes.packageName);
        // The details page gets a row with aid 1001, and POST_LAUNCHED must carry that aid back.
        Intent intent = new Intent(app, AppDetailsActivity.class).putExtra("EXTRA_DATA_TYPE", 1).putExtra("EXTRA_DATA", row);
        AppDetailsActivity details = open(AppDetailsActivity.class, intent);
        // The open button only appears once the page has loaded; clicking earlier would find no
        // view or a hidden one.
        assertTrue(waitFor(10000, () -> details.findViewById(R.id.btn_open) != null && details.findViewById(R.id.btn_open).isShown()));
        details.findViewById(R.id.btn_open).performClick();
        assertTrue(waitFor(5000, () -> !server.requests("POST_LAUNCHED").isEmpty()));
        JSONObject launched = server.requests("POST_LAUNCHED").get(0);
        assertEquals(1001, launched.getLong("AID"));
        assertEquals("org.example.notes", launched.getString("PACKAGENAME"));
    }

    @Test
    public void aListAnsweredFromTheAppsCacheIsReportedAsUsed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        GameFastAscendActivity first = open(GameFastAscendActivity.class, new Intent(app, GameFastAscendActivity.class));
        assertTrue(waitFor(5000, () -> texts(first.getWindow().getDecorView()).contains("Sky Realms")));
        // The kept copy's age is counted on the server's clock, in whole seconds: it is used a second on.
        long stored = System.currentTimeMillis();
        // The wait's result is ignored: it only lets a little over a second pass, so the kept copy
        // counts as at least one whole second old.
        waitFor(3000, () -> System.currentTimeMillis() > stored + 1000);
        GameFastAscendActivity again = open(GameFastAscendActivity.class, new Intent(app, GameFastAscendActivity.class));
        assertTrue(waitFor(5000, () -> !server.requests("NOTIFY_USE_CACHE").isEmpty()));
        assertTrue(waitFor(5000, () -> texts(again.getWindow().getDecorView()).contains("Sky Realms")));
        // The first page comes from the kept copy; the next page is asked for as before.
        assertEquals(1, server.requests("NEW_PROMINENT_LIST").stream().filter(q -> q.optInt("LIST_INDEX_START") == 0).count());
        JSONObject used = server.requests("NOTIFY_USE_CACHE").get(0).getJSONObject("REQUEST");
        // NOTIFY_USE_CACHE carries the original list request, so its JSON text equals the first
        // NEW_PROMINENT_LIST request.
        assertEquals(server.requests("NEW_PROMINENT_LIST").get(0).toString(), used.toString());
    }

    /** Clicks the shown text's view, or the first parent that takes clicks; false while it isn't shown. */
    static boolean click(View view, String text) {
        // An invisible view is skipped together with everything under it, which makes the caller's
        // wait retry until the text is shown.
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            // From the matching text view upward, the first view with a click listener is pressed
            // and its performClick result returned. A match with no clickable ancestor falls
            // through to the child search.
            for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                if (v.hasOnClickListeners()) {
                    return v.performClick();
                }
            }
        }
        // Children are searched depth first in order, so the first match in layout order is the
        // one clicked.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (click(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }
}
