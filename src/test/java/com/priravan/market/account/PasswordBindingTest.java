/*
 * Runs the password change, password reset and phone binding flows against the test server, each
 * starting from an account that signUp creates. The change and reset tests end by calling
 * AccountService.login directly with the new password and expect "200" as the first element, which
 * shows the server stored it. The site tests fetch and post pages with browse, then steer the
 * WebView with browseTo so the activity sees the outcome page.
 */
package com.priravan.market.account;

import android.content.Intent;
import android.widget.EditText;

import com.azyx.R;
import com.priravan.market.ui.AccountTransactionsActivity;
import com.priravan.market.ui.ChangePasswordActivity;
import com.priravan.market.ui.WapBindActivity;
import com.priravan.market.ui.WapResetPasswordActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import unnamed.AccountService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Password and binding: the change-password screen and the account site's reset and bind pages. */
public class PasswordBindingTest extends AccountTestBase {

    /** Job: the user centre's password item; the new password is stored and the login screen opens for the account. */
    @Test
    public void changesPassword() throws Exception {
        signUp("13800138002", "secret123");
        ChangePasswordActivity change = open(ChangePasswordActivity.class, new Intent(context, ChangePasswordActivity.class));
        // A wrong old password is refused with a toast and the screen stays, so the same activity
        // takes the second try.
        fillPasswords(change, "wrong-one", "newpass99");
        assertTrue(waitFor(5000, () -> "Wrong password".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(change.isFinishing());

        fillPasswords(change, "secret123", "newpass99");
        assertTrue(waitFor(5000, change::isFinishing));
        // On success the screen finishes and starts the login screen with the account in
        // login_account.
        Intent next = shadowOf(change).getNextStartedActivity();
        assertEquals(AccountTransactionsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("13800138002", next.getStringExtra("login_account"));
        assertEquals("200", AccountService.login(context, "13800138002", "newpass99", "")[0]);
    }

    /** "Forgot password?" opens the site's reset page for the typed name; a wrong phone is refused, the right one hands the name back. */
    @Test
    public void resetsForgottenPasswordOnTheSite() throws Exception {
        signUp("13800138003", "secret123");
        prefs.clearLoginInfo();
        AccountTransactionsActivity login = open(AccountTransactionsActivity.class, loginIntent());
        ((EditText) login.findViewById(129)).setText("13800138003");
        login.findViewById(17).performClick();
        // Peeking leaves the intent queued for follow while keeping it to pair with the result
        // delivered later.
        Intent sent = shadowOf(login).peekNextStartedActivity();
        WapResetPasswordActivity reset = (WapResetPasswordActivity) follow(login);
        String page = loadedUrl(reset);
        assertTrue(page.contains("loginName=13800138003"));

        // telphone=1 does not match the account's phone, so the page text reports the mismatch and
        // no redirect is used.
        assertTrue(browse(page, "loginName=13800138003&telphone=1&password=newpass99")[1].contains("do not match"));
        browseTo(reset, browse(page, "loginName=13800138003&telphone=13800138003&password=newpass99")[0]);
        assertTrue(waitFor(5000, reset::isFinishing));
        // The reset screen's result is delivered to the login screen by hand, paired with the
        // intent that started it; the login field then shows the returned name.
        shadowOf(login).receiveResult(sent, shadowOf(reset).getResultCode(), shadowOf(reset).getResultIntent());
        assertEquals("13800138003", ((EditText) login.findViewById(129)).getText().toString());
        assertEquals("200", AccountService.login(context, "13800138003", "newpass99", "")[0]);
    }

    /** The account-safety page (as the bind-phone task opens it, next=tel) binds a number; the fresh sign-in stores it. */
    @Test
    public void bindsPhoneOnTheSite() throws Exception {
        signUp("13800138004", "secret123");
        WapBindActivity bind = open(WapBindActivity.class, new Intent(context, WapBindActivity.class).putExtra("next", "tel"));
        String page = loadedUrl(bind);
        // The session token from prefs sits in the page query and the next extra is appended last,
        // so the site knows whose account is bound.
        assertTrue(page.contains("sessiontoken=" + prefs.getUcSid()) && page.endsWith("&next=tel"));
        browseTo(bind, browse(page, "telphone=13912345678&sessiontoken=" + prefs.getUcSid())[0]);
        assertTrue(waitFor(5000, bind::isFinishing));
        // The bound number is read from prefs after the sign-in that follows the bind.
        assertEquals("13912345678", prefs.getUcBindTel());
    }

    /**
     * Types the old password, puts the new one in both new and confirm fields so they always
     * match, then submits; only the old password's correctness differs between calls.
     */
    private static void fillPasswords(ChangePasswordActivity change, String old, String fresh) {
        ((EditText) change.findViewById(R.id.et_old_pwd)).setText(old);
        ((EditText) change.findViewById(R.id.et_new_pwd)).setText(fresh);
        ((EditText) change.findViewById(R.id.et_confirm_pwd)).setText(fresh);
        change.findViewById(R.id.tv_commit).performClick();
    }
}
