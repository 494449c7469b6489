/*
 * Checks the app details page: the lookup each kind of intent sends, the texts of the page and its
 * comments and history tabs, the download button, the closing of the page for an unknown app, and
 * the report and screenshot links. detailsIntent builds the intent that every other details test
 * also opens, and the server's recorded requests show which lookup each way in chose.
 */
package com.priravan.market.details;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.azyx.R;
import com.priravan.market.model.AppInfo;
import com.priravan.market.ui.AppDetailsActivity;
import com.priravan.market.ui.HarmReportActivity;
import com.priravan.market.ui.ScreenshotsActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import unnamed.CoverFlow;
import unnamed.DownloadManager2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The details page: SOFT_DETAIL and its other lookups, the comments and history tabs, its buttons. */
public class AppDetailsTest extends DetailsTestBase {

    /** The intent a list row sends (type 1), a push or the JS inDetail (2, by package) or a deep link. */
    static Intent detailsIntent(int type, long id, String pkg) {
        // AppInfo goes in as the EXTRA_DATA extra, with the id and package name the lookup reads.
        AppInfo app = new AppInfo();
        app.setAid(id);
        app.setPackageName(pkg);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppDetailsActivity.class);
        intent.putExtra("EXTRA_DATA_TYPE", type);
        intent.putExtra("EXTRA_DATA", app);
        return intent;
    }

    @Test
    public void detailsFromAListShowTheAppItsTabsAndStartItsDownload() {
        AppDetailsActivity details = open(AppDetailsActivity.class, detailsIntent(1, 1001, "org.example.notes"));
        assertTrue(waitFor(5000, () -> shows(details, "Author: Quill Labs")));
        // The first SOFT_DETAIL request carries the id of the intent.
        assertEquals(1001, server.requests("SOFT_DETAIL").get(0).optLong("ID"));
        List<String> shown = texts(details.getWindow().getDecorView());
        assertTrue(shown.contains("Pocket Notes"));
        assertTrue(shown.contains("Version: 1.2"));
        assertTrue(shown.contains("Write notes, lists and reminders, sorted by colour and searchable."));

        // Tab 1 holds the comments and tab 2 the version history.
        details.initViews().selectTab(1);
        assertTrue(waitFor(5000, () -> shows(details, "Would like a dark theme.")));
        assertTrue(shows(details, "Simple and fast."));
        assertTrue(shows(details, "4.5"));
        assertEquals(1001, server.requests("SOFT_COMMENTS_LIST").get(0).optLong("ID"));

        details.initViews().selectTab(2);
        assertTrue(waitFor(5000, () -> shows(details, "Version: 1.1")));
        assertEquals(1001, server.requests("GET_HISTORY_VERSIONS").get(0).optLong("ID"));

        details.findViewById(R.id.btn_download).performClick();
        DownloadManager2 downloads = DownloadManager2.getInstance(details);
        // The download is found by the app's id 1001.
        assertTrue(waitFor(5000, () -> downloads.getDownloadById(1001) != null));
    }

    @Test
    public void eachWayInAsksTheServerItsOwnWay() throws Exception {
        // Type 2 with id 0 makes the page look the app up by its package name.
        open(AppDetailsActivity.class, detailsIntent(2, 0, "org.example.files"));
        assertTrue(waitFor(5000, () -> !server.requests("SOFT_DETAIL_PKGNAME").isEmpty()));
        assertEquals("org.example.files", server.requests("SOFT_DETAIL_PKGNAME").get(0).getString("PACKAGE_NAME"));

        // Type 3 with an id and no package sends SOFT_DETAIL_CATEGORY.
        open(AppDetailsActivity.class, detailsIntent(3, 1003, null));
        assertTrue(waitFor(5000, () -> !server.requests("SOFT_DETAIL_CATEGORY").isEmpty()));
        assertEquals(1003, server.requests("SOFT_DETAIL_CATEGORY").get(0).getLong("ID"));

        // Type 7 takes its lookup key from EXTRA_MAP_ID and sends it as DOWNLOAD_MAPPING_ID.
        Intent mapped = detailsIntent(7, 0, null);
        mapped.putExtra("EXTRA_MAP_ID", "1004");
        AppDetailsActivity third = open(AppDetailsActivity.class, mapped);
        assertTrue(waitFor(5000, () -> shows(third, "Snap Frame")));
        assertEquals("1004", server.requests("THIRD_DETAIL_PKGNAME").get(0).getString("DOWNLOAD_MAPPING_ID"));
        // Requests are kept for the whole test, so index 1 is the by-package lookup that follows
        // the mapping; index 0 came from the type-2 open above.
        JSONObject byPackage = server.requests("SOFT_DETAIL_PKGNAME").get(1);
        assertEquals("org.example.photos", byPackage.getString("PACKAGE_NAME"));
    }

    @Test
    public void anAppTheServerDoesNotKnowClosesThePage() {
        // The server has no app 999, so the page closes itself and shows a toast.
        AppDetailsActivity details = open(AppDetailsActivity.class, detailsIntent(1, 999, "org.example.gone"));
        assertTrue(waitFor(5000, details::isFinishing));
        assertTrue(ShadowToast.shownToastCount() > 0);
    }

    @Test
    public void screenshotAndReportOpenTheirPages() {
        AppDetailsActivity details = open(AppDetailsActivity.class, detailsIntent(1, 1001, "org.example.notes"));
        assertTrue(waitFor(5000, () -> shows(details, "Author: Quill Labs")));
        details.findViewById(R.id.btn_report).performClick();
        // getNextStartedActivity removes the report intent, so the next call returns the
        // screenshot intent.
        Intent report = shadowOf(details).getNextStartedActivity();
        assertEquals(HarmReportActivity.class.getName(), report.getComponent().getClassName());
        assertEquals(1001, report.getLongExtra("app_id", 0));

        View strip = details.findViewById(R.id.relative_screen);
        // The first child of the strip's first child is the first thumbnail.
        View firstShot = ((android.view.ViewGroup) ((android.view.ViewGroup) strip).getChildAt(0)).getChildAt(0);
        firstShot.performClick();
        Intent shots = shadowOf(details).getNextStartedActivity();
        assertEquals(ScreenshotsActivity.class.getName(), shots.getComponent().getClassName());
        // Thumbnail addresses are the server's base URL plus /img/shot/ and the app id with the
        // shot's number.
        assertEquals(server.getBaseUrl() + "/img/shot/1001_1.png", shots.getStringArrayExtra("EXTRA_THUMBS")[0]);
        ScreenshotsActivity gallery = open(ScreenshotsActivity.class, shots);
        // The gallery shows all three shots of app 1001.
        assertEquals(3, find(gallery.getWindow().getDecorView(), CoverFlow.class).getCount());
    }
}
