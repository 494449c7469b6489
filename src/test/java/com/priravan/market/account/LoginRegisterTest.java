/*
 * Drives the account flows end to end under Robolectric against the test server: each test opens a
 * screen, types into fields by view id, clicks, then waits for a toast, for the activity to finish
 * or for a request the server recorded. The shared prefs object is read after each flow to check
 * which tokens the sign-in left behind. server.requests and last return what the app sent under a
 * name, so sent fields can be compared with typed ones. The pdu helper builds raw SMS bytes so
 * incoming texts can be broadcast to the login screen.
 */
package com.priravan.market.account;

import android.app.Activity;
import android.content.Intent;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.azyx.GoApkLoginAndRegister;
import com.azyx.R;
import com.priravan.market.ui.AccountTransactionsActivity;
import com.priravan.market.ui.CellPhoneNumRegisterActivity;
import com.priravan.market.ui.MainActivity;
import com.priravan.market.ui.WapRegisterActivity;
import com.priravan.market.ui.WapThirdLoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log in and register: the login screen, the phone form, one-tap register and the account site. */
public class LoginRegisterTest extends AccountTestBase {

    /** Job: without a SIM the login screen's register button opens the phone form; the texted code and a password register and sign in. */
    @Test
    public void registersByPhoneFromTheLoginScreen() throws Exception {
        // The SIM state picks which register path the login screen offers: with no SIM the button
        // reads "Register now" and leads to the phone form, while the one-tap test keeps the
        // default state and gets "One-tap register".
        shadowOf(context.getSystemService(TelephonyManager.class)).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        AccountTransactionsActivity login = open(AccountTransactionsActivity.class, loginIntent());
        TextView register = login.findViewById(R.id.account_center_immediately_register);
        assertEquals("Register now", register.getText().toString());
        register.performClick();
        // The click only starts an activity; follow is expected to hand back the screen it
        // started, and the cast throws ClassCastException if another screen came up.
        CellPhoneNumRegisterActivity form = (CellPhoneNumRegisterActivity) follow(login);
        ((EditText) form.findViewById(65)).setText("13800138000");
        form.findViewById(R.id.account_center_immediately_pullcode).performClick();
        // Sending the code is asynchronous, so the test polls for the toast for up to five seconds
        // before reading the code out of the first SMS request the server recorded.
        assertTrue(waitFor(5000, () -> "Code sent".equals(ShadowToast.getTextOfLatestToast())));
        ((EditText) form.findViewById(81)).setText(server.requests("SMS").get(0).getString("text"));
        // Submitting the code brings up the password step; shownEdits(form).get(0) takes the first
        // visible edit box as the password field at this point.
        form.findViewById(R.id.account_center_immediately_code_register).performClick();
        shownEdits(form).get(0).setText("secret123");
        form.findViewById(49).performClick();

        // Success is checked from several sides: the form finishes with a "Registered" toast, the
        // stored land token is the phone number, the register request carried that number as
        // telphone, and the last LOGIN request carried the UC_SID that prefs now hold.
        assertTrue(waitFor(5000, form::isFinishing));
        assertEquals("Registered", ShadowToast.getTextOfLatestToast());
        assertEquals("13800138000", prefs.getLandToken());
        assertEquals("13800138000", server.requests("sdk/register").get(0).getJSONObject("msg").getString("telphone"));
        assertEquals(prefs.getUcSid(), last("LOGIN").getString("UC_SID"));
    }

    /**
     * The login screen shows a text that arrives (its SMS receiver). With a SIM ready, one tap texts
     * the number GET_SEND_NUMBER names; the server's OnceReg then signs the phone in.
     */
    @Test
    public void oneTapRegisterTextsTheServerAndSignsIn() throws Exception {
        AccountTransactionsActivity login = open(AccountTransactionsActivity.class, loginIntent());
        // The intent carries one PDU from pdu() in the pdus extra, the layout of the platform's
        // SMS_RECEIVED broadcast; settle then gives the receiver time to show the body as a toast.
        context.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[] {pdu("10690000", "Welcome to the market")}));
        settle(200);
        assertEquals("Welcome to the market", ShadowToast.getTextOfLatestToast());

        TextView register = login.findViewById(R.id.account_center_immediately_register);
        assertEquals("One-tap register", register.getText().toString());
        register.performClick();

        assertTrue(waitFor(8000, login::isFinishing));
        // The shadow SmsManager keeps the last text the app sent, so the destination can be
        // checked without a radio.
        assertEquals("10690000", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
        assertFalse(server.requests("sdk/OnceReg").isEmpty());
        // One-tap sign-in leaves no land token in prefs, unlike the phone form and password paths,
        // even though OnceReg was called.
        assertFalse(prefs.hasLandToken());
    }

    /** The JS login() screen (PAGE_TYPE 8): an empty account and a wrong password keep it open; the right one closes it with the session. */
    @Test
    public void passwordLoginChecksInputAndAnswersTheCaller() throws Exception {
        signUp("13800138001", "secret123");
        // Dropping the local sign-in makes the screen start as a guest while the server still
        // knows the account.
        prefs.clearLoginInfo();
        AccountTransactionsActivity login = open(AccountTransactionsActivity.class, loginIntent());
        EditText account = login.findViewById(129);
        EditText password = login.findViewById(113);
        View button = login.findViewById(R.id.account_center_immediately_login);

        password.setText("secret123");
        button.performClick();
        // With the account field empty the check fails before any network call: the toast asks for
        // an account and no sdk/login request exists.
        assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
        assertTrue(server.requests("sdk/login").isEmpty());

        account.setText("13800138001");
        password.setText("wrong-one");
        button.performClick();
        assertTrue(waitFor(5000, () -> "Wrong name or password".equals(ShadowToast.getTextOfLatestToast())));
        // A rejected password is wiped from its field and the screen stays open, so the next
        // attempt must retype it.
        assertEquals("", password.getText().toString());
        assertFalse(login.isFinishing());

        password.setText("secret123");
        button.performClick();
        assertTrue(waitFor(5000, login::isFinishing));
        assertEquals("13800138001", prefs.getLandToken());
        // The screen answers its caller with RESULT_OK and the session id from prefs in the
        // SESSION_ID extra.
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals(prefs.getSid(), shadowOf(login).getResultIntent().getStringExtra("SESSION_ID"));
    }

    /** A saved account with a password longer than 8 characters fills the login screen; one tap signs in with it. */
    @Test
    public void savedLongPasswordSignsInAgain() throws Exception {
        signUp("13800138004", "secret12345");
        prefs.clearLoginInfo();
        AccountTransactionsActivity login = open(AccountTransactionsActivity.class, loginIntent());
        ((EditText) login.findViewById(129)).setText("13800138004");
        ((EditText) login.findViewById(113)).setText("secret12345");
        login.findViewById(R.id.account_center_immediately_login).performClick();
        assertTrue(waitFor(5000, login::isFinishing));

        // A fresh login screen must prefill the account saved by the first sign-in, and
        // settle(300) gives it time to load. The password is not retyped, so the click succeeds
        // only if the saved 11-character password comes back whole.
        prefs.clearLoginInfo();
        AccountTransactionsActivity again = open(AccountTransactionsActivity.class, loginIntent());
        settle(300);
        assertEquals("13800138004", ((EditText) again.findViewById(129)).getText().toString());
        again.findViewById(R.id.account_center_immediately_login).performClick();
        assertTrue(waitFor(5000, again::isFinishing));
        assertEquals("13800138004", prefs.getLandToken());
    }

    /** The JS login() screen closed by its title's close button tells the caller it was cancelled. */
    @Test
    public void closingTheJsLoginScreenAnswersTheCaller() throws Exception {
        AccountTransactionsActivity login = open(AccountTransactionsActivity.class, loginIntent());
        // Closing finishes the screen at once, so no wait is needed; the -1 default would show if
        // the WINDOW_CLOSE_STATE extra were missing.
        login.findViewById(1).performClick();
        assertTrue(login.isFinishing());
        assertEquals(2, shadowOf(login).getResultIntent().getIntExtra("WINDOW_CLOSE_STATE", -1));
    }

    /** A text in a coding the phone cannot read (no message body) reaching the login screen leaves it working. */
    @Test
    public void unreadableSmsOnTheLoginScreenIsIgnored() throws Exception {
        AccountTransactionsActivity login = open(AccountTransactionsActivity.class, loginIntent());
        byte[] pdu = pdu("10690000", "x");
        // For an eight-digit sender pdu() writes the SMSC byte, first octet, address length,
        // address type and four digit bytes, then the protocol id at index 8, so index 9 is the
        // data coding scheme byte being overwritten.
        pdu[9] = (byte) 0x80;
        context.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", new Object[] {pdu}));
        settle(200);
        // Only the screen's survival is checked; no toast is asserted.
        assertFalse(login.isFinishing());
    }

    /** At the start a stored session the user server no longer knows is cleared: "Login failed", and the login screen opens. */
    @Test
    public void staleSessionAtStartOpensTheLoginScreen() throws Exception {
        prefs.setUcSid("T-gone");
        prefs.setLandToken("13800138009");
        // Both tokens are stored before the start activity is built, so they exist when it checks
        // the session at launch; follow then hands on the MainActivity it started.
        MainActivity main = (MainActivity) follow(Robolectric.buildActivity(GoApkLoginAndRegister.class).setup().get());
        assertTrue(waitFor(10000, () -> "Login failed".equals(ShadowToast.getTextOfLatestToast())));
        // The validate request must carry the stale token as sessiontoken, and the land token is
        // still present after the failure.
        assertEquals("T-gone", server.requests("sdk/validatelogin").get(0).getJSONObject("msg").getString("sessiontoken"));
        assertTrue(prefs.hasLandToken());
        Intent[] login = new Intent[1];
        // MainActivity may start other screens first, so each poll drains started intents until
        // one targets AccountTransactionsActivity; the one-element array keeps the match across
        // polls, and once set the loop condition stops draining.
        assertTrue(waitFor(5000, () -> {
            for (Intent i; login[0] == null && (i = shadowOf(main).getNextStartedActivity()) != null; ) {
                login[0] = AccountTransactionsActivity.class.getName().equals(i.getComponent().getClassName()) ? i : null;
            }
            return login[0] != null;
        }));
        // This login screen carries PAGE_TYPE 5, not the 8 of the JS login() intent.
        assertEquals(5, login[0].getIntExtra("PAGE_TYPE", -1));
    }

    /** The site registers and signs in (WapRegisterActivity); its QQ and Weibo sign-in decline, and the screen stays. */
    @Test
    public void webRegisterSignsInAndThirdPartySignInDeclines() throws Exception {
        WapRegisterActivity site = open(WapRegisterActivity.class, new Intent(context, WapRegisterActivity.class));
        String page = loadedUrl(site);
        assertTrue(page.startsWith(server.getBaseUrl() + "/page/account/register?"));
        // browse's result is used as a pair: element 0 goes to browseTo as the next address and
        // element 1 is searched for page text.
        assertTrue(browse(page, null)[1].contains("name=\"loginName\""));
        // Moving the WebView to the address the post returned is what lets the activity see the
        // sign-in and finish.
        browseTo(site, browse(page, "loginName=ann&password=secret123&telphone=13900000001")[0]);
        assertTrue(waitFor(5000, site::isFinishing));
        assertEquals("ann", prefs.getLandToken());
        assertEquals(Activity.RESULT_OK, shadowOf(site).getResultCode());

        prefs.clearLoginInfo();
        AccountTransactionsActivity login = open(AccountTransactionsActivity.class, loginIntent());
        login.findViewById(33).performClick();
        // The click on view 33 must start WapThirdLoginActivity, which the cast checks.
        WapThirdLoginActivity weibo = (WapThirdLoginActivity) follow(login);
        String[] declined = browse(loadedUrl(weibo), null);
        // The decline page gives no next address, so browseTo reloads the same page; the screen
        // must stay open and prefs must still report a land token.
        assertNull(declined[0]);
        assertTrue(declined[1].contains("Weibo sign-in is not available"));
        browseTo(weibo, loadedUrl(weibo));
        settle(300);
        assertFalse(weibo.isFinishing());
        assertTrue(prefs.hasLandToken());
    }

    /** A GSM SMS-DELIVER PDU of a 7-bit text from a national number. */
    private static byte[] pdu(String from, String text) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // An SMSC length of 0 means no service-centre address comes before the first octet.
        out.write(0);
        out.write(0x04);
        // The address length counts digits, not bytes.
        out.write(from.length());
        out.write(0x81);
        // An odd digit count is padded with F so the digits pair up into whole bytes.
        String digits = from.length() % 2 == 1 ? from + "F" : from;
        for (int i = 0; i < digits.length(); i += 2) {
            // Each digit pair is swapped into one byte: "10" becomes 0x01 and "69" becomes 0x96.
            out.write(Integer.parseInt("" + digits.charAt(i + 1) + digits.charAt(i), 16));
        }
        // Protocol id and coding scheme come first, then seven timestamp bytes, then the user data
        // length in septets, which equals the character count since each char becomes one septet.
        out.writeBytes(new byte[] {0, 0, 0x52, 0x21, 0x41, 0x22, 0x10, 0x30, 0x00, (byte) text.length()});
        int bits = 0;
        int septets = 0;
        // Each char's low 7 bits are ORed above the bits still pending; whenever 8 or more are
        // pending the low byte is written and shifted out. For "Hi", 'H' leaves 7 bits pending,
        // 'i' brings 14, one byte is written and 6 bits remain.
        for (char c : text.toCharArray()) {
            septets |= (c & 0x7f) << bits;
            for (bits += 7; bits >= 8; bits -= 8, septets >>>= 8) {
                out.write(septets & 0xff);
            }
        }
        // Leftover bits, 6 in that example, go out as a final partial byte.
        if (bits > 0) {
            out.write(septets);
        }
        return out.toByteArray();
    }
}
