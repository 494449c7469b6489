/*
 * Covers game gifts from the list to the claimed code. Helpers install a game, open a gift's
 * detail from the game gift list, sign up and claim, and open the user's kept gifts from the user
 * centre. A claim needs both a signed-in user and the installed game. The tests drop one or the
 * other and check that the detail then offers a download or a login instead of sending GET_GIFT. A
 * successful claim is checked three ways: the server request, the row GiftDao stores on the phone,
 * and the code shown in the local gift list.
 */
package com.priravan.market.rewards;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;

import com.azyx.R;
import com.priravan.market.control.AppManager;
import com.priravan.market.model.GiftInfo;
import com.priravan.market.ui.AccountPersonalActivity;
import com.priravan.market.ui.AccountTransactionsActivity;
import com.priravan.market.ui.GiftCategoryActivity;
import com.priravan.market.ui.GiftDetailActivity;
import com.priravan.market.ui.LocalGiftActivity;
import com.priravan.market.ui.MoreGiftsActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.GiftDao;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Game gifts: the gift lists, claiming a gift's code, and the gifts kept on the phone. */
public class GiftsTest extends RewardsTestBase {

    /** The game installed, as the system tells the app. */
    private void installGame(String pkg) throws Exception {
        // Builds a minimal package record. applicationInfo is created before its fields are
        // filled, and the label and source path give the package manager a name and file to
        // report.
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.versionName = "1.0";
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = pkg;
        info.applicationInfo.sourceDir = "/data/app/" + pkg + ".apk";
        // Adding the package to the shadow package manager does not tell the app by itself. The
        // PACKAGE_ADDED broadcast does, and the final wait requires AppManager to see the game as
        // installed.
        shadowOf(context.getPackageManager()).installPackage(info);
        context.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg)));
        // Gives the broadcast time to be handled before any services it started are run.
        settle(200);
        runStartedServices();
        assertTrue(waitFor(5000, () -> AppManager.getInstance(context).isInstalled(pkg)));
    }

    /** The game gift list, as the game tab's "more" opens it, and the detail of its gift. */
    private GiftDetailActivity openGift(String title) throws Exception {
        // EXTRA_GIFT_TYPE 2 opens the game gift list.
        GiftCategoryActivity gifts = open(GiftCategoryActivity.class, intent(GiftCategoryActivity.class).putExtra("EXTRA_GIFT_TYPE", 2));
        assertTrue(waitFor(5000, () -> text(root(gifts), title) != null));
        View row = text(root(gifts), title);
        // Walks up from the title text to the row that is the ListView's direct child, because the
        // click needs that row and its position.
        while (!(row.getParent() instanceof ListView)) {
            row = (View) row.getParent();
        }
        ListView list = (ListView) row.getParent();
        list.performItemClick(row, list.getPositionForView(row), 0);
        GiftDetailActivity detail = (GiftDetailActivity) follow(gifts);
        // Waiting for the Get label as well as the title makes sure the detail shows a gift that
        // can still be claimed, not just its heading.
        assertTrue(waitFor(5000, () -> texts(root(detail)).contains(title) && texts(root(detail)).contains("Get")));
        return detail;
    }

    /** A signed-in user with the game installed claims a gift of it. */
    private void claim(String phone, String game, String gift) throws Exception {
        signUp(phone);
        installGame(game);
        GiftDetailActivity detail = openGift(gift);
        // txt_gift_detail_op is the detail's action button, the one labelled Get before a claim.
        assertTrue(tap(detail.findViewById(R.id.txt_gift_detail_op)));
        assertTrue(waitFor(5000, () -> texts(root(ShadowDialog.getLatestDialog())).contains("Gift claimed")));
    }

    /** The user centre's gifts entry, which shows how many the user holds, opens the phone's gift list. */
    private LocalGiftActivity myGifts(int held) throws Exception {
        AccountPersonalActivity centre = open(AccountPersonalActivity.class, intent(AccountPersonalActivity.class));
        assertTrue(waitFor(5000, () -> {
            List<String> shown = texts(root(centre));
            // The count must be the text that comes right after the gifts label in the collected
            // texts. indexOf + 1 relies on the label and its number being neighbours in tree
            // order.
            return shown.contains("礼包") && String.valueOf(held).equals(shown.get(shown.indexOf("礼包") + 1));
        }));
        assertTrue(tap(text(root(centre), "礼包")));
        return (LocalGiftActivity) follow(centre);
    }

    /**
     * Job: a signed-in user with the game installed claims a game gift; its code is shown on the
     * phone's gift list, kept in the gift store and copied on a tap.
     */
    @Test
    public void claimedGiftCodeIsShownAndKept() throws Exception {
        signUp("13800138401");
        installGame("org.example.realms");
        GiftDetailActivity detail = openGift("Sky Realms starter pack");
        // The starting count, which the claim must lower to 2/3.
        assertTrue(texts(root(detail)).contains("Left: 3/3"));
        assertTrue(tap(detail.findViewById(R.id.txt_gift_detail_op)));
        assertTrue(waitFor(5000, () -> texts(root(ShadowDialog.getLatestDialog())).contains("Gift claimed")));
        // The page shows the claim as the server answered it: the gift is the user's, two codes left.
        assertTrue(waitFor(5000, () -> texts(root(detail)).contains("Use") && texts(root(detail)).contains("Left: 2/3")));
        // The claim names gift 501. That id is also the gid of the row GiftDao keeps, and the
        // row's key is the code SKY-7F3A.
        assertEquals("501", last("GET_GIFT").getString("GIFT_ID"));
        GiftInfo kept = (GiftInfo) GiftDao.getInstance(context).findFirst("gid = '501'");
        assertEquals("SKY-7F3A", kept.getKey());

        // After one claim, the centre must show 1 beside the gifts entry.
        LocalGiftActivity mine = myGifts(1);
        assertTrue(waitFor(5000, () -> texts(root(mine)).contains("Code: SKY-7F3A")));
        // Copy puts the code on the system clipboard. String.valueOf turns a missing clip into the
        // text null, so the equality fails instead of throwing.
        assertTrue(tap(text(root(mine), "Copy")));
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        assertEquals("SKY-7F3A", String.valueOf(clipboard.getText()));
    }

    /** The gifts of one game, as the app details' gift card opens them; one opens in its detail. */
    @Test
    public void moreGiftsOfAGameOpenInTheirDetail() throws Exception {
        // The card passes a GiftInfo whose tip holds the game's package name. The list sends that
        // name as PACKAGE_NAME in GET_MORE_GIFTS.
        GiftInfo game = new GiftInfo();
        game.setName("Sky Realms");
        game.setTip("org.example.realms");
        MoreGiftsActivity more = open(MoreGiftsActivity.class, intent(MoreGiftsActivity.class).putExtra("EXTRA_DATA", game));
        assertTrue(waitFor(5000, () -> text(root(more), "Sky Realms starter pack") != null));
        assertEquals("org.example.realms", last("GET_MORE_GIFTS").getString("PACKAGE_NAME"));

        View row = text(root(more), "Sky Realms starter pack");
        while (!(row.getParent() instanceof ListView)) {
            row = (View) row.getParent();
        }
        ListView list = (ListView) row.getParent();
        list.performItemClick(row, list.getPositionForView(row), 0);
        GiftDetailActivity detail = (GiftDetailActivity) follow(more);
        // Waits for the validity date, which comes with the gift's info, before reading the
        // GET_GIFT_INFO request for gift 501.
        assertTrue(waitFor(5000, () -> texts(root(detail)).contains("Valid until: 2025-12-31")));
        assertEquals("501", last("GET_GIFT_INFO").getString("GIFT_ID"));
    }

    /** A kept gift deleted on the phone leaves its store and the server's list of the user's gifts. */
    @Test
    public void keptGiftIsDeleted() throws Exception {
        claim("13800138403", "org.example.racer", "Road Rush turbo");
        LocalGiftActivity mine = myGifts(1);
        assertTrue(waitFor(5000, () -> texts(root(mine)).contains("Code: RUSH-0A1")));

        // The action bar's third item opens the selection mode that offers Select all and Delete.
        assertTrue(tap(mine.getActionBarView().getItemView(2)));
        assertTrue(tap(text(root(mine), "Select all")));
        assertTrue(tap(text(root(mine), "Delete")));
        Dialog sure = ShadowDialog.getLatestDialog();
        assertTrue(texts(root(sure)).contains("Delete the selected gifts?"));
        assertTrue(tap(text(root(sure), "OK")));
        // The deletion goes to the server as DELETE_GIFTS with the ids in GIFTS_ID. Gift 502 is
        // the one claim() took.
        assertTrue(waitFor(5000, () -> !server.requests("DELETE_GIFTS").isEmpty()));
        assertEquals("502", last("DELETE_GIFTS").getJSONArray("GIFTS_ID").getString(0));
        // Both the stored row and the shown code must be gone, so one wait covers the store and
        // the screen together.
        assertTrue(waitFor(5000, () -> GiftDao.getInstance(context).findFirst("gid = '502'") == null
                && !texts(root(mine)).contains("Code: RUSH-0A1")));
    }

    /** Without the game, claiming first offers its download and asks the server for nothing. */
    @Test
    public void gameNotInstalledOffersItsDownloadFirst() throws Exception {
        signUp("13800138402");
        GiftDetailActivity detail = openGift("Road Rush turbo");

        // With the game missing, the tap shows the download offer at once.
        assertTrue(tap(detail.findViewById(R.id.txt_gift_detail_op)));
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(texts(root(offer)).contains("Download the game first to claim this gift."));
        // No GET_GIFT was sent, so the check was made on the phone before any claim request.
        assertTrue(server.requests("GET_GIFT").isEmpty());
    }

    /** A guest's claim asks to log in, for this gift. */
    @Test
    public void guestIsAskedToLogInToClaim() throws Exception {
        GiftDetailActivity detail = openGift("Sky Realms starter pack");

        assertTrue(tap(detail.findViewById(R.id.txt_gift_detail_op)));
        // A guest's tap starts the login screen for a result, carrying GIFT_ID 501, and a toast
        // explains why.
        ShadowActivity.IntentForResult login = shadowOf((Activity) detail).getNextStartedActivityForResult();
        assertNotNull(login);
        assertEquals(AccountTransactionsActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals("501", login.intent.getStringExtra("GIFT_ID"));
        assertEquals("Log in to claim gifts", ShadowToast.getTextOfLatestToast());
    }
}
