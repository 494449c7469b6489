/*
 * Drives the lucky draw screen against the test server. A signed-in user starts with 20 points and
 * spins the wheels; the test reads back the prize dialog, the points balance and the phone form
 * for a phone-credit prize. draw() is the delicate part. It taps start, waits on the real clock
 * for the draw request and its parsed result, then steps the paused main looper frame by frame so
 * the wheel animation can finish. Draws must run in order, because each one waits for the request
 * count to reach its own number.
 */
package com.priravan.market.rewards;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.azyx.R;
import com.priravan.market.control.AppManager;
import com.priravan.market.ui.AccountTransactionsActivity;
import com.priravan.market.ui.LotteryActivity;
import com.priravan.market.ui.MarketGiveUpWriteDialog;
import com.priravan.market.ui.MarketPrizePhoneDialog;
import com.priravan.market.ui.MarketSubmitPhoneSuccessDialog;
import com.priravan.market.ui.MyPrizeActivity;
import com.priravan.market.ui.TodayPrizeActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.TaskPointManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The lucky draw: its wheels, the prizes it gives, the phone form of a phone-credit prize. */
public class LotteryTest extends RewardsTestBase {

    /**
     * Set by openLottery and read by draw and phoneForm; it is null until openLottery has run.
     */
    private LotteryActivity lottery;

    /** A signed-in user, as the start leaves them (points loaded), on the lucky draw screen. */
    private void openLottery(String phone) {
        signUp(phone);
        // Loads the task info, as the app's start would, so the screen shows the 20 points.
        assertTrue(AppManager.getInstance(context).loadTaskInfo());
        lottery = open(LotteryActivity.class, intent(LotteryActivity.class));
        assertTrue(waitFor(5000, () -> texts(root(lottery)).contains("My points: 20")));
    }

    /**
     * Taps the draw button and, without letting the wheels' clock run, waits for the app to read
     * the server's answer (its request is the draws-th); then lets the wheels spin out.
     */
    private Dialog draw(int draws) throws InterruptedException {
        // Remembers the current dialog so that a new one can be told apart; this is null if no
        // dialog has been shown yet.
        Dialog before = ShadowDialog.getLatestDialog();
        assertTrue(tap(lottery.findViewById(R.id.tvStart)));
        long end = System.currentTimeMillis() + 5000;
        // Polls on the wall clock for up to 5 s, until the server has seen draws draw requests and
        // the result holds a non-zero prize id. For the second draw, draws is 2, so the first
        // draw's request alone does not end the wait.
        while ((server.requests("userdraw/userDrawGift").size() < draws || LotteryActivity.getLotteryResult(lottery).getPrId() == 0)
                && System.currentTimeMillis() < end) {
            Thread.sleep(5);
        }
        // A short extra pause lets the answer be applied before the wheel frames run.
        Thread.sleep(50);
        // Allows up to 25 s of looper time in 16 ms frames. A spin ends either in a new dialog (a
        // points prize) or in a started activity (the phone form), and either one ends the wait.
        assertTrue(frames(25000, () -> ShadowDialog.getLatestDialog() != before || shadowOf(lottery).peekNextStartedActivity() != null));
        // null means no new dialog appeared, so the outcome was an activity, as for phone credit.
        return ShadowDialog.getLatestDialog() == before ? null : ShadowDialog.getLatestDialog();
    }

    /** The phone form the second draw's phone-credit prize opens. */
    private MarketPrizePhoneDialog phoneForm() {
        // The form is an activity the lottery screen started; getNextStartedActivity takes it off
        // the queue.
        Intent form = shadowOf(lottery).getNextStartedActivity();
        assertEquals(MarketPrizePhoneDialog.class.getName(), form.getComponent().getClassName());
        return open(MarketPrizePhoneDialog.class, form);
    }

    /**
     * Job: the free first draw wins points; the next draw costs points and wins phone credit,
     * whose number the user gives; the prize is then listed under my prizes.
     */
    @Test
    public void drawsWinPointsAndPhoneCreditSentToTheGivenNumber() throws Exception {
        openLottery("13800138301");
        assertTrue(texts(root(lottery)).contains("Free draw"));

        // The first draw is free and wins 5 points: 20 + 5 = 25.
        Dialog won = draw(1);
        assertTrue(texts(root(won)).contains("You won 5 points"));
        assertEquals(25, TaskPointManager.getInstance().getPoints());
        assertTrue(tap(text(root(won), "Close")));
        assertTrue(texts(root(lottery)).contains("Draw (10 pt)"));

        // The second draw costs 10 points: 25 - 10 = 15. Its phone-credit prize opens the form
        // instead of a dialog, so draw returns null.
        assertEquals(null, draw(2));
        assertEquals(15, TaskPointManager.getInstance().getPoints());
        MarketPrizePhoneDialog form = phoneForm();
        assertTrue(texts(root(form)).contains("You won 5 of phone credit"));
        all(root(form), EditText.class).get(0).setText("13912345678");
        assertTrue(tap(text(root(form), "Submit")));
        // Submitting starts the success screen, and submitTelephone is read only after that start
        // appears.
        assertTrue(waitFor(5000, () -> shadowOf(form).peekNextStartedActivity() != null));
        assertEquals("13912345678", last("exchangegifts/submitTelephone").getString("telephone"));

        MarketSubmitPhoneSuccessDialog done = open(MarketSubmitPhoneSuccessDialog.class, shadowOf(form).getNextStartedActivity());
        assertTrue(String.valueOf(texts(root(done))).contains("Submitted number: 13912345678"));
        // The form finishes itself once the success screen is up.
        assertTrue(waitFor(5000, form::isFinishing));

        tap(text(root(lottery), "My prizes"));
        MyPrizeActivity prizes = (MyPrizeActivity) follow(lottery);
        assertTrue(waitFor(5000, () -> texts(root(prizes)).contains("Phone credit 5")));
    }

    /**
     * The phone form refuses an empty or malformed number without sending it; putting it off asks
     * whether to give up, and going on brings the form back.
     */
    @Test
    public void phoneFormRefusesABadNumberAndCanBeResumed() throws Exception {
        openLottery("13800138302");
        // The first draw's dialog is dismissed so it does not stay over the screen during the
        // second draw.
        draw(1).dismiss();
        draw(2);
        MarketPrizePhoneDialog form = phoneForm();

        // An empty number gives the toast Phone number, and a 7-digit number gives Invalid phone
        // number. Neither reaches the server.
        assertTrue(tap(text(root(form), "Submit")));
        assertEquals("Phone number", ShadowToast.getTextOfLatestToast());
        all(root(form), EditText.class).get(0).setText("1391234");
        assertTrue(tap(text(root(form), "Submit")));
        assertEquals("Invalid phone number", ShadowToast.getTextOfLatestToast());
        assertTrue(server.requests("exchangegifts/submitTelephone").isEmpty());

        // Later opens the give-up question as its own activity, and Keep writing starts the phone
        // form again.
        assertTrue(tap(text(root(form), "Later")));
        MarketGiveUpWriteDialog giveUp = open(MarketGiveUpWriteDialog.class, shadowOf(form).getNextStartedActivity());
        assertTrue(tap(text(root(giveUp), "Keep writing")));
        assertEquals(MarketPrizePhoneDialog.class.getName(), shadowOf(giveUp).getNextStartedActivity().getComponent().getClassName());
    }

    /** Today's prizes list what the wheels hold; a guest's draw asks to log in first. */
    @Test
    public void guestSeesTodaysPrizesButMustLogInToDraw() throws Exception {
        LotteryActivity guest = open(LotteryActivity.class, intent(LotteryActivity.class));
        assertTrue(waitFor(5000, () -> texts(root(guest)).contains("Today's prizes")));
        // A guest's prize info comes through GET_UNLOGIN_LOTTERYDRAWINFO, whose PASSTHROUGH array
        // names the path userdraw/getCurrentGifts.
        assertEquals("userdraw/getCurrentGifts", last("GET_UNLOGIN_LOTTERYDRAWINFO").getJSONArray("PASSTHROUGH").getJSONObject(0).getString("PATH"));

        assertTrue(tap(guest.findViewById(R.id.tvStart)));
        ShadowActivity.IntentForResult login = shadowOf(guest).getNextStartedActivityForResult();
        assertNotNull(login);
        assertEquals(AccountTransactionsActivity.class.getName(), login.intent.getComponent().getClassName());
        // The draw screen starts its login for a result with request code 99.
        assertEquals(99, login.requestCode);
        assertEquals("Log in to draw", ShadowToast.getTextOfLatestToast());

        assertTrue(tap(text(root(guest), "Today's prizes")));
        TodayPrizeActivity today = (TodayPrizeActivity) follow(guest);
        assertTrue(waitFor(5000, () -> texts(root(today)).contains("Phone credit 5")));
        // Counting exact matches checks that the prize is listed once, not repeated.
        assertEquals(1, texts(root(today)).stream().filter("Phone credit 5"::equals).count());
        assertTrue(server.requests("userdraw/userDrawGift").isEmpty());
    }
}
