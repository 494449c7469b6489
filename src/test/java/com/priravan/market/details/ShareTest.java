/*
 * Tests the share dialogs of the details page and of a web page. install() registers a package
 * with Robolectric's package manager so that a share target counts as present. openShare() clicks
 * the share button and waits for the dialog's target labels, and tap() clicks a grid item by its
 * label and returns whatever dialog is latest afterwards. The tests check which dialog each target
 * leads to and that no SHARE_RESULT request reaches the server.
 */
package com.priravan.market.details;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.GridView;

import com.azyx.R;
import com.priravan.market.ui.AppDetailsActivity;
import com.priravan.market.ui.WebPageActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The share dialogs of the details page and of the web pages. The Weibo, WeChat and QQ SDKs are
 * stand-ins that report every share as not done, so no SHARE_RESULT goes out.
 */
public class ShareTest extends DetailsTestBase {

    private void install(String pkg) {
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.versionName = "1.0";
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = pkg;
        // FLAG_INSTALLED marks the package as installed for code that checks the flags.
        pi.applicationInfo.flags = ApplicationInfo.FLAG_INSTALLED;
        // Only a path is set; no file is written there.
        pi.applicationInfo.sourceDir = new java.io.File(app.getCacheDir(), pkg + ".apk").getPath();
        shadowOf(app.getPackageManager()).installPackage(pi);
    }

    private void openShare(AppDetailsActivity details) {
        details.findViewById(R.id.share_btn).performClick();
        // Waits on both showing and a known label, since the dialog appears after the click and a
        // dialog recorded earlier could still be the latest.
        assertTrue(waitFor(3000, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("WeChat friends")));
    }

    /** Taps the share target with the label in the open share dialog; returns the dialog then showing. */
    private Dialog tap(String label) {
        Dialog share = ShadowDialog.getLatestDialog();
        GridView grid = find(share.getWindow().getDecorView(), GridView.class);
        // Only the grid's laid-out children are scanned.
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (texts(grid.getChildAt(i)).contains(label)) {
                // The child index is used as both position and id, which matches while the grid
                // shows from its first item.
                grid.performItemClick(grid.getChildAt(i), i, i);
                // The pause lets the dialog opened by the click appear before the latest dialog is
                // read.
                settle(300);
                return ShadowDialog.getLatestDialog();
            }
        }
        // The failure message lists every label the grid did show.
        throw new AssertionError(label + " not in " + texts(grid));
    }

    @Test
    public void detailsShareOffersTheTargetsAndTheStandInsShareNothing() {
        // Two targets are installed and WeChat is not, which is what sends the first tap to the
        // install prompt.
        install("com.tencent.mobileqq");
        install("com.sina.weibo");
        AppDetailsActivity details = open(AppDetailsActivity.class, AppDetailsTest.detailsIntent(1, 1001, "org.example.notes"));
        assertTrue(waitFor(5000, () -> shows(details, "Author: Quill Labs")));

        openShare(details);
        List<String> targets = texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(targets.contains(app.getString(R.string.share_dialog_title)));
        assertTrue(targets.contains("Weibo") && targets.contains("QQ friends"));

        // WeChat is not on the device: the app offers to install it, through its details page.
        View prompt = tap("WeChat friends").getWindow().getDecorView();
        assertTrue(texts(prompt).contains(app.getString(R.string.dlg_app_share_uninstalled, "WeChat")));
        withText(prompt, app.getString(R.string.dlg_app_share_go_install)).performClick();
        // The go-install button starts AppDetailsActivity, read from the details page's started
        // activities.
        Intent install = shadowOf(details).getNextStartedActivity();
        assertEquals(AppDetailsActivity.class.getName(), install.getComponent().getClassName());

        // Weibo is there, but its SDK stand-in has no client that can share.
        openShare(details);
        View weibo = tap("Weibo").getWindow().getDecorView();
        assertTrue(texts(weibo).contains(app.getString(R.string.weibo_share_environment_error, "Weibo")));
        withText(weibo, app.getString(R.string.cancel)).performClick();

        // QQ is there; its stand-in reports the share as failed.
        openShare(details);
        tap("QQ friends");
        // The extra pause gives any result report time to go out before the server's log is
        // checked.
        settle(500);
        assertTrue(server.requests("SHARE_RESULT").isEmpty());
    }

    @Test
    public void aWebPageSharesThroughItsOwnDialog() throws Exception {
        Intent intent = new Intent(app, WebPageActivity.class);
        intent.putExtra("EXTRA_URL", server.getBaseUrl() + "/page/about");
        intent.putExtra("EXTRA_TITLE", "About");
        WebPageActivity page = open(WebPageActivity.class, intent);
        Object bridge = shadowOf(page.webContainer.getWebView()).getJavascriptInterface("AnzhiActivitys");
        Method share = bridge.getClass().getMethod("getShareDialog", String.class);
        share.setAccessible(true);
        // The JSON carries the share text, an empty URL and an action URL on the test server.
        share.invoke(bridge, "{\"TEXT\":\"Try this market\",\"URL\":\"\",\"ACTIONURL\":\"" + server.getBaseUrl() + "/page/about\"}");
        assertTrue(waitFor(3000, () -> ShadowDialog.getLatestDialog() != null
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Weibo")));
        // No packages are installed in this test, so Weibo also leads to the install prompt here.
        View prompt = tap("Weibo").getWindow().getDecorView();
        assertTrue(texts(prompt).contains(app.getString(R.string.dlg_app_share_uninstalled, "Weibo")));
        assertTrue(server.requests("SHARE_RESULT").isEmpty());
    }
}
