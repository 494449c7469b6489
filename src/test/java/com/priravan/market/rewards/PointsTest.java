/*
 * Checks the point shop: a signed-in user redeems a gift card, a guest is sent to log in, and a
 * user short of points is sent to the task centre. signedIn signs up and loads the task info, so
 * the balance starts at 20 for the shop's price checks. redeem finds a gift's Redeem button by
 * climbing from the gift's title until that subtree holds one. Each test checks the server's
 * requests as well as the screens, including that none is sent when the phone refuses a
 * redemption.
 */
package com.priravan.market.rewards;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.priravan.market.control.AppManager;
import com.priravan.market.ui.AccountTransactionsActivity;
import com.priravan.market.ui.MarketPrizeGiftDialog;
import com.priravan.market.ui.PointDetailActivity;
import com.priravan.market.ui.PointRedeemActivity;
import com.priravan.market.ui.TaskCenterActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.TaskPointManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Points: the point shop, a redeemed gift card and the point history. */
public class PointsTest extends RewardsTestBase {

    /** A signed-in user as the start leaves them: the user centre, with the points, loaded. */
    private void signedIn(String phone) {
        signUp(phone);
        assertTrue(AppManager.getInstance(context).loadTaskInfo());
        // Every test here starts from this balance of 20.
        assertEquals(20, TaskPointManager.getInstance().getPoints());
    }

    /** Taps the Redeem button of the row showing this gift. */
    private static void redeem(Activity shop, String gift) {
        View row = text(root(shop), gift);
        // Climbs from the title to the smallest ancestor that holds a Redeem text, so the button
        // tapped belongs to that gift's row and not a neighbour's.
        while (text(row, "Redeem") == null) {
            row = (View) row.getParent();
        }
        assertTrue(tap(text(row, "Redeem")));
    }

    /**
     * Job: a user redeems points for a game's gift card in the point shop; its card number is
     * shown, the points are spent and the history lists the redemption.
     */
    @Test
    public void redeemsPointsForAGiftCard() throws Exception {
        signedIn("13800138201");
        PointRedeemActivity shop = open(PointRedeemActivity.class, intent(PointRedeemActivity.class));
        assertTrue(waitFor(5000, () -> texts(root(shop)).contains("Sky Realms gems")));

        redeem(shop, "Sky Realms gems");
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The confirm dialog names what is redeemed, here 100 gems.
        assertTrue(texts(root(confirm)).contains("100 gems"));
        assertTrue(tap(text(root(confirm), "OK")));
        assertTrue(waitFor(5000, () -> shadowOf(shop).peekNextStartedActivity() != null));
        // Waits for the card screen to be started before reading the request, which names gift
        // 601.
        assertEquals(601, last("exchangegifts/userExchangeGift").getInt("gift"));

        Intent shown = shadowOf(shop).getNextStartedActivity();
        assertEquals(MarketPrizeGiftDialog.class.getName(), shown.getComponent().getClassName());
        MarketPrizeGiftDialog card = open(MarketPrizeGiftDialog.class, shown);
        assertTrue(texts(root(card)).contains("Card number: GEM-77A"));
        // Waiting for a label starting with Download( gives the GET_PRIZE_GIFT_INFO lookup for the
        // game's package time to finish before that request is read.
        assertTrue(waitFor(5000, () -> texts(root(card)).stream().anyMatch(t -> t.startsWith("Download("))));
        assertEquals("org.example.realms", last("GET_PRIZE_GIFT_INFO").getJSONArray("PACKAGE_NAME_ARRAY").getString(0));
        // 20 points less the gift's price leaves 0, so the card cost the whole balance.
        assertEquals(0, TaskPointManager.getInstance().getPoints());

        PointDetailActivity history = open(PointDetailActivity.class, intent(PointDetailActivity.class));
        assertTrue(waitFor(5000, () -> texts(root(history)).contains("Exchanged Sky Realms gems")));
    }

    /** A guest sees the shop through the guest call; redeeming asks to log in first. */
    @Test
    public void guestIsAskedToLogInToRedeem() throws Exception {
        PointRedeemActivity shop = open(PointRedeemActivity.class, intent(PointRedeemActivity.class));
        assertTrue(waitFor(5000, () -> texts(root(shop)).contains("Sky Realms gems")));
        // The guest list call sends GIFT_FROM 2.
        assertEquals(2, last("GET_UNLOGIN_EXCHANGEGIFTINFO").getInt("GIFT_FROM"));

        redeem(shop, "Sky Realms gems");
        ShadowActivity.IntentForResult login = shadowOf(shop).getNextStartedActivityForResult();
        assertEquals(AccountTransactionsActivity.class.getName(), login.intent.getComponent().getClassName());
        // The shop starts its login for a result with request code 100.
        assertEquals(100, login.requestCode);
        assertEquals("Log in to redeem", ShadowToast.getTextOfLatestToast());
    }

    /** Too few points: nothing is sent, and the shop offers the task centre to earn more. */
    @Test
    public void tooFewPointsLeadToTheTaskCentre() throws Exception {
        signedIn("13800138202");
        PointRedeemActivity shop = open(PointRedeemActivity.class, intent(PointRedeemActivity.class));
        assertTrue(waitFor(5000, () -> texts(root(shop)).contains("Phone credit 10")));

        redeem(shop, "Phone credit 10");
        Dialog less = ShadowDialog.getLatestDialog();
        // Phone credit 10 costs more than the 20 points held, so the phone refuses it before any
        // request and points to the task centre instead.
        assertTrue(texts(root(less)).contains("Not enough points. Earn more in the task center."));
        assertTrue(tap(text(root(less), "Earn points")));
        assertEquals(TaskCenterActivity.class.getName(), shadowOf(shop).getNextStartedActivity().getComponent().getClassName());
        assertTrue(server.requests("exchangegifts/userExchangeGift").isEmpty());
    }
}
