/*
 * Tests the invite screen. With a land token set, it fetches GET_INVITE_INSTALL_INFO once, stores
 * the QR and SMS links in AppPrefs and reuses them on the next open. With links already stored, it
 * fetches nothing; its SMS item starts a send intent carrying the link, and its Weibo item ends in
 * a can't-share dialog. position maps a share item's index to its place in the grid.
 */
package com.priravan.market.web;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.GridView;
import android.widget.ImageView;

import com.azyx.R;
import com.priravan.market.MarketTestBase;
import com.priravan.market.control.AppManager;
import com.priravan.market.model.AppShareInfo;
import com.priravan.market.ui.InviteInstallAnzhiActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import unnamed.AppPrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class InviteTest extends MarketTestBase {

    @Test
    public void inviteFetchesItsLinksAndShowsTheQrCode() throws Exception {
        AppPrefs prefs = AppPrefs.getInstance(RuntimeEnvironment.getApplication());
        prefs.setLandToken("signed-in");
        open(InviteInstallAnzhiActivity.class, new Intent());
        // The QR link is stored from the fetched info, and the SMS link is expected to point at
        // the server replacement.
        assertTrue(waitFor(5000, () -> !prefs.getInviteInstallQrUrl().isEmpty()));
        assertEquals(1, server.requests("GET_INVITE_INSTALL_INFO").size());
        assertTrue(waitFor(5000, () -> prefs.getInviteInstallSmsUrl().startsWith(baseUrl)));

        // A second open makes no second request, so the stored info is used, yet the QR image and
        // the share grid still fill.
        InviteInstallAnzhiActivity again = open(InviteInstallAnzhiActivity.class, new Intent());
        ImageView qr = again.findViewById(R.id.invite_install_qrcode);
        assertTrue(waitFor(5000, () -> qr.getDrawable() != null));
        assertEquals(1, server.requests("GET_INVITE_INSTALL_INFO").size());
        GridView grid = again.findViewById(R.id.shard_item_gridview);
        assertTrue(waitFor(5000, () -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0));
    }

    /**
     * Returns -1 when no item has the index; the tests use index 0 for the SMS item and 1 for the
     * Weibo item.
     */
    private static int position(GridView grid, int index) {
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (((AppShareInfo) grid.getAdapter().getItem(i)).getIndex() == index) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void smsCarriesTheInviteLinkAndWeiboStandInDeclines() throws Exception {
        AppPrefs prefs = AppPrefs.getInstance(RuntimeEnvironment.getApplication());
        prefs.setLandToken("signed-in");
        // With the SMS link and a timestamp already stored, the screen is expected to make no
        // fetch, which is checked after it opens.
        prefs.setInviteInstallSmsUrl(baseUrl + "/invite");
        prefs.setInviteInstallInfoTimestamp(1L);
        // A system SMS app is registered for an ACTION_SENDTO smsto: intent, and the share is
        // expected to go to its Compose activity.
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ResolveInfo sms = new ResolveInfo();
        sms.activityInfo = new ActivityInfo();
        sms.activityInfo.packageName = "com.android.mms";
        sms.activityInfo.name = "com.android.mms.Compose";
        sms.activityInfo.applicationInfo = new ApplicationInfo();
        sms.activityInfo.applicationInfo.packageName = "com.android.mms";
        sms.activityInfo.applicationInfo.flags = ApplicationInfo.FLAG_SYSTEM;
        pm.addResolveInfoForIntent(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto://1000")), sms);
        // A package named com.sina.weibo is installed, and AppManager's installed cache is cleared
        // after the install.
        PackageInfo weibo = new PackageInfo();
        weibo.packageName = "com.sina.weibo";
        weibo.applicationInfo = new ApplicationInfo();
        weibo.applicationInfo.packageName = "com.sina.weibo";
        weibo.applicationInfo.sourceDir = RuntimeEnvironment.getApplication().getPackageCodePath();
        pm.installPackage(weibo);
        AppManager.getInstance(RuntimeEnvironment.getApplication()).clearInstalledCache();

        InviteInstallAnzhiActivity activity = open(InviteInstallAnzhiActivity.class, new Intent());
        GridView grid = activity.findViewById(R.id.shard_item_gridview);
        assertTrue(waitFor(5000, () -> grid.getAdapter() != null && position(grid, 0) >= 0));
        assertTrue(server.requests("GET_INVITE_INSTALL_INFO").isEmpty());

        // The clicked view is null and the id is 0; only the position picks the item.
        grid.performItemClick(null, position(grid, 0), 0);
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.android.mms.Compose", sent.getComponent().getClassName());
        assertTrue(sent.getStringExtra("sms_body").endsWith(baseUrl + "/invite"));

        grid.performItemClick(null, position(grid, 1), 0);
        // WeiboShareSDK hands out an API that reports no supported client, so the Weibo item ends
        // in this dialog rather than a share. The text is looked for in every shown dialog for up
        // to 10 s.
        assertTrue(waitFor(10000, () -> ShadowDialog.getShownDialogs().stream()
                .anyMatch(d -> texts(d.getWindow().getDecorView()).contains("Could not share Weibo"))));
    }
}
