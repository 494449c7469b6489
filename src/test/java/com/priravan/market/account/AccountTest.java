package com.priravan.market.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.azyx.R;
import com.priravan.market.MarketTestBase;
import com.priravan.market.control.AppManager;
import com.priravan.market.ui.AccountTransactionsActivity;
import com.priravan.market.ui.CellPhoneNumRegisterActivity;
import com.priravan.market.ui.ChangePasswordActivity;
import com.priravan.market.ui.UserRecentGamesActivity;
import com.priravan.market.ui.WapAccountActivity;
import com.priravan.market.ui.WapBindActivity;
import com.priravan.market.ui.WapRegisterActivity;
import com.priravan.market.ui.WapResetPasswordActivity;
import com.priravan.market.ui.WapThirdLoginActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import unnamed.AccountService;
import unnamed.AppPrefs;
import unnamed.ConfigSyncRequest2;
import unnamed.RecentGameManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Log in and register, password and binding, recent games: each screen opened with the intent its
 * callers send, against the market-server replacement and its account web site.
 */
public class AccountTest extends MarketTestBase {

    private Context context;
    private AppPrefs prefs;

    /**
     * A guest (AppPrefs outlives a test) and the start's config sync, which hands out the account
     * API's app key (SDK_MAP) and the site address.
     */
    @Before
    public void syncConfig() {
        context = RuntimeEnvironment.getApplication();
        prefs = AppPrefs.getInstance(context);
        prefs.clearLoginInfo();
        assertEquals(200, new ConfigSyncRequest2(context).execute());
    }

    /** Job: without a SIM the login screen's register button opens the phone form; the texted code and a password register and sign in. */
    @Test
    public void registersByPhoneFromTheLoginScreen() throws Exception {
        shadowOf(context.getSystemService(TelephonyManager.class)).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        AccountTransactionsActivity login = open(AccountTransactionsActivity.class, loginIntent());
        TextView register = login.findViewById(R.id.account_center_immediately_register);
        assertEquals("Register now", register.getText().toString());
        register.performClick();
        CellPhoneNumRegisterActivity form = (CellPhoneNumRegisterActivity) follow(login);
        ((EditText) form.findViewById(65)).setText("13800138000");
        form.findViewById(R.id.account_center_immediately_pullcode).performClick();
        assertTrue(waitFor(5000, () -> !server.requests("SMS").isEmpty()));
        ((EditText) form.findViewById(81)).setText(server.requests("SMS").get(0).getString("text"));
        form.findViewById(R.id.account_center_immediately_code_register).performClick();
        shownEdits(form).get(0).setText("secret123");
        form.findViewById(49).performClick();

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
        context.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[] {pdu("10690000", "Welcome to the market")}));
        settle(200);
        assertEquals("Welcome to the market", ShadowToast.getTextOfLatestToast());

        TextView register = login.findViewById(R.id.account_center_immediately_register);
        assertEquals("One-tap register", register.getText().toString());
        register.performClick();

        assertTrue(waitFor(8000, login::isFinishing));
        assertEquals("10690000", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
        assertFalse(server.requests("sdk/OnceReg").isEmpty());
        assertFalse(prefs.hasLandToken());
    }

    /** The JS login() screen (PAGE_TYPE 8): an empty account and a wrong password keep it open; the right one closes it with the session. */
    @Test
    public void passwordLoginChecksInputAndAnswersTheCaller() throws Exception {
        signUp("13800138001", "secret123");
        prefs.clearLoginInfo();
        AccountTransactionsActivity login = open(AccountTransactionsActivity.class, loginIntent());
        EditText account = login.findViewById(129);
        EditText password = login.findViewById(113);
        View button = login.findViewById(R.id.account_center_immediately_login);

        password.setText("secret123");
        button.performClick();
        assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
        assertTrue(server.requests("sdk/login").isEmpty());

        account.setText("13800138001");
        password.setText("wrong-one");
        button.performClick();
        assertTrue(waitFor(5000, () -> "Wrong name or password".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("", password.getText().toString());
        assertFalse(login.isFinishing());

        password.setText("secret123");
        button.performClick();
        assertTrue(waitFor(5000, login::isFinishing));
        assertEquals("13800138001", prefs.getLandToken());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals(prefs.getSid(), shadowOf(login).getResultIntent().getStringExtra("SESSION_ID"));
    }

    /** The site registers and signs in (WapRegisterActivity); its QQ and Weibo sign-in decline, and the screen stays. */
    @Test
    public void webRegisterSignsInAndThirdPartySignInDeclines() throws Exception {
        WapRegisterActivity site = open(WapRegisterActivity.class, new Intent(context, WapRegisterActivity.class));
        String page = loadedUrl(site);
        assertTrue(page.startsWith(server.getBaseUrl() + "/page/account/register?"));
        assertTrue(browse(page, null)[1].contains("name=\"loginName\""));
        browseTo(site, browse(page, "loginName=ann&password=secret123&telphone=13900000001")[0]);
        assertTrue(waitFor(5000, site::isFinishing));
        assertEquals("ann", prefs.getLandToken());
        assertEquals(Activity.RESULT_OK, shadowOf(site).getResultCode());

        prefs.clearLoginInfo();
        AccountTransactionsActivity login = open(AccountTransactionsActivity.class, loginIntent());
        login.findViewById(33).performClick();
        WapThirdLoginActivity weibo = (WapThirdLoginActivity) follow(login);
        String[] declined = browse(loadedUrl(weibo), null);
        assertNull(declined[0]);
        assertTrue(declined[1].contains("Weibo sign-in is not available"));
        browseTo(weibo, loadedUrl(weibo));
        settle(300);
        assertFalse(weibo.isFinishing());
        assertTrue(prefs.hasLandToken());
    }

    /** Job: the user centre's password item; the new password is stored and the login screen opens for the account. */
    @Test
    public void changesPassword() throws Exception {
        signUp("13800138002", "secret123");
        ChangePasswordActivity change = open(ChangePasswordActivity.class, new Intent(context, ChangePasswordActivity.class));
        fillPasswords(change, "wrong-one", "newpass99");
        assertTrue(waitFor(5000, () -> "Wrong password".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(change.isFinishing());

        fillPasswords(change, "secret123", "newpass99");
        assertTrue(waitFor(5000, change::isFinishing));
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
        Intent sent = shadowOf(login).peekNextStartedActivity();
        WapResetPasswordActivity reset = (WapResetPasswordActivity) follow(login);
        String page = loadedUrl(reset);
        assertTrue(page.contains("loginName=13800138003"));

        assertTrue(browse(page, "loginName=13800138003&telphone=1&password=newpass99")[1].contains("do not match"));
        browseTo(reset, browse(page, "loginName=13800138003&telphone=13800138003&password=newpass99")[0]);
        assertTrue(waitFor(5000, reset::isFinishing));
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
        assertTrue(page.contains("sessiontoken=" + prefs.getUcSid()) && page.endsWith("&next=tel"));
        browseTo(bind, browse(page, "telphone=13912345678&sessiontoken=" + prefs.getUcSid())[0]);
        assertTrue(waitFor(5000, bind::isFinishing));
        assertEquals("13912345678", prefs.getUcBindTel());
    }

    /** Job: a game played on this phone goes up and comes back listed; removing it leaves the recommended games not installed. */
    @Test
    public void recentGamesListsPlayedGamesAndRecommendsAfterRemoval() throws Exception {
        signUp("13800138005", "secret123");
        install("org.example.blocks", "Block Logic");
        RecentGameManager.getInstance(context).addInstalledPackage("org.example.blocks");
        RecentGameManager.getInstance(context).updatePlayTime("org.example.blocks", System.currentTimeMillis());

        UserRecentGamesActivity recent = open(UserRecentGamesActivity.class, new Intent(context, UserRecentGamesActivity.class));
        assertTrue(waitFor(5000, () -> String.valueOf(texts(root(recent))).contains("Block Logic")));
        assertEquals("org.example.blocks", last("USER_RECENT_GAME_LIST").getJSONArray("DATA").getJSONArray(0).getString(0));

        ListView list = find(root(recent), ListView.class);
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        assertTrue(click(root(ShadowDialog.getLatestDialog()), "OK"));
        assertTrue(waitFor(5000, () -> texts(root(recent)).contains("Recommended")));
        assertEquals("org.example.blocks", last("USER_RECENT_GAME_DELETE").getJSONArray("DATA").getJSONArray(0).getString(0));
        List<String> shown = texts(root(recent));
        assertTrue(shown.contains("Word Hunt"));
        assertFalse(String.valueOf(shown).contains("Block Logic"));
    }

    // ---- helpers ----

    private Intent loginIntent() {
        return new Intent(context, AccountTransactionsActivity.class).putExtra("PAGE_TYPE", 8);
    }

    /** A registered and signed-in user, through the account calls the phone form makes. */
    private void signUp(String phone, String password) {
        String code = AccountService.submitForm(context, phone, "0", "", "")[1];
        assertEquals("200", AccountService.register(context, phone, code, code, password, "")[0]);
    }

    /** A GSM SMS-DELIVER PDU of a 7-bit text from a national number. */
    private static byte[] pdu(String from, String text) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0);
        out.write(0x04);
        out.write(from.length());
        out.write(0x81);
        String digits = from.length() % 2 == 1 ? from + "F" : from;
        for (int i = 0; i < digits.length(); i += 2) {
            out.write(Integer.parseInt("" + digits.charAt(i + 1) + digits.charAt(i), 16));
        }
        out.writeBytes(new byte[] {0, 0, 0x52, 0x21, 0x41, 0x22, 0x10, 0x30, 0x00, (byte) text.length()});
        int bits = 0;
        int septets = 0;
        for (char c : text.toCharArray()) {
            septets |= (c & 0x7f) << bits;
            for (bits += 7; bits >= 8; bits -= 8, septets >>>= 8) {
                out.write(septets & 0xff);
            }
        }
        if (bits > 0) {
            out.write(septets);
        }
        return out.toByteArray();
    }

    private JSONObject last(String key) {
        List<JSONObject> sent = server.requests(key);
        return sent.get(sent.size() - 1);
    }

    private static void fillPasswords(ChangePasswordActivity change, String old, String fresh) {
        ((EditText) change.findViewById(R.id.et_old_pwd)).setText(old);
        ((EditText) change.findViewById(R.id.et_new_pwd)).setText(fresh);
        ((EditText) change.findViewById(R.id.et_confirm_pwd)).setText(fresh);
        change.findViewById(R.id.tv_commit).performClick();
    }

    private void install(String pkg, String name) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = name;
        info.applicationInfo.sourceDir = "/data/app/" + pkg + ".apk";
        shadowOf(context.getPackageManager()).installPackage(info);
        AppManager.getInstance(context).clearInstalledCache();
    }

    private static String loadedUrl(WapAccountActivity site) {
        return shadowOf(site.webContainer.getWebView()).getLastLoadedUrl();
    }

    /** The web view reaching a page of the site, as its client hears of it. */
    private static void browseTo(WapAccountActivity site, String url) {
        WebView web = site.webContainer.getWebView();
        web.loadUrl(url);
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
    }

    /** What a browser gets for the page, or for posting the form: {redirect, html}. */
    private static String[] browse(String url, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setInstanceFollowRedirects(false);
        if (form != null) {
            connection.setDoOutput(true);
            connection.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            return new String[] {connection.getHeaderField("Location"), new String(in.readAllBytes(), StandardCharsets.UTF_8)};
        }
    }

    private static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    private static View root(android.app.Dialog dialog) {
        return dialog.getWindow().getDecorView();
    }

    private static List<EditText> shownEdits(Activity activity) {
        List<EditText> edits = new ArrayList<>();
        collect(root(activity), EditText.class, edits);
        edits.removeIf(edit -> !edit.isShown());
        return edits;
    }

    private static <T extends View> T find(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        collect(root, type, found);
        return found.isEmpty() ? null : found.get(0);
    }

    private static <T extends View> void collect(View view, Class<T> type, List<T> out) {
        if (type.isInstance(view)) {
            out.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, out);
            }
        }
    }

    private static boolean click(View root, String text) {
        List<TextView> views = new ArrayList<>();
        collect(root, TextView.class, views);
        for (TextView view : views) {
            if (text.contentEquals(view.getText())) {
                return view.performClick();
            }
        }
        return false;
    }
}

