package com.priravan.market.account;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.priravan.market.MarketTestBase;
import com.priravan.market.ui.*;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import unnamed.*;

public class ProbeJob17Test extends MarketTestBase {

    void step(String name, ThrowingRunnable r) {
        try {
            r.run();
        } catch (Throwable t) {
            System.out.println("PROBE " + name + " failed");
            t.printStackTrace(System.out);
        }
        System.out.println("PROBE crash after " + name + ": " + CrashReporter.readCrashLog(RuntimeEnvironment.getApplication()));
        RuntimeEnvironment.getApplication().deleteFile("crash.log");
    }

    interface ThrowingRunnable { void run() throws Throwable; }

    static String t(Activity a) { return String.valueOf(texts(a.getWindow().getDecorView())); }

    @Test
    public void probe() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        android.content.Context ctx = RuntimeEnvironment.getApplication();
        AppPrefs prefs = AppPrefs.getInstance(ctx);
        step("config", () -> System.out.println("PROBE config " + new ConfigSyncRequest2(ctx).execute()));
        step("autologin", () -> System.out.println("PROBE autologin " + AccountService.autoLogin(ctx, true) + " land=" + prefs.getLandToken()));
        step("phone register", () -> {
            CellPhoneNumRegisterActivity reg = open(CellPhoneNumRegisterActivity.class, new Intent(ctx, CellPhoneNumRegisterActivity.class));
            System.out.println("PROBE reg texts " + t(reg));
            ((EditText) reg.findViewById(65)).setText("13800138000");
            reg.findViewById(com.azyx.R.id.account_center_immediately_pullcode).performClick();
            waitFor(5000, () -> !server.requests("SMS").isEmpty());
            settle(500);
            System.out.println("PROBE toast " + ShadowToast.getTextOfLatestToast() + " sms " + server.requests("SMS"));
            ((EditText) reg.findViewById(81)).setText(server.requests("SMS").get(0).getString("text"));
            reg.findViewById(com.azyx.R.id.account_center_immediately_code_register).performClick();
            settle(300);
            System.out.println("PROBE toast " + ShadowToast.getTextOfLatestToast() + " texts " + t(reg));
            EditText pwd = (EditText) findEdit(reg.getWindow().getDecorView(), 2);
            pwd.setText("secret123");
            System.out.println("PROBE commit enabled " + reg.findViewById(49).isEnabled());
            reg.findViewById(49).performClick();
            waitFor(5000, () -> reg.isFinishing());
            System.out.println("PROBE toast " + ShadowToast.getTextOfLatestToast() + " finishing " + reg.isFinishing() + " ucsid=" + prefs.getUcSid() + " land=" + prefs.getLandToken() + " nick=" + prefs.getUcNick());
        });
        more(ctx, prefs);
    }

    void more(android.content.Context ctx, AppPrefs prefs) {
        step("logout", () -> { prefs.clearLoginInfo(); System.out.println("PROBE logout " + new LogoutRequest(ctx).execute() + " land=" + prefs.getLandToken()); });
        step("login", () -> {
            AccountTransactionsActivity a = open(AccountTransactionsActivity.class, new Intent(ctx, AccountTransactionsActivity.class).putExtra("PAGE_TYPE", 8));
            settle(500);
            System.out.println("PROBE login texts " + t(a) + " finishing " + a.isFinishing());
            ((EditText) a.findViewById(129)).setText("13800138000");
            ((EditText) a.findViewById(113)).setText("secret123");
            a.findViewById(com.azyx.R.id.account_center_immediately_login).performClick();
            waitFor(5000, () -> a.isFinishing());
            System.out.println("PROBE toast " + ShadowToast.getTextOfLatestToast() + " finishing " + a.isFinishing() + " land=" + prefs.getLandToken());
        });
        step("change password", () -> {
            ChangePasswordActivity c = open(ChangePasswordActivity.class, new Intent(ctx, ChangePasswordActivity.class));
            ((EditText) c.findViewById(com.azyx.R.id.et_old_pwd)).setText("secret123");
            ((EditText) c.findViewById(com.azyx.R.id.et_new_pwd)).setText("newpass99");
            ((EditText) c.findViewById(com.azyx.R.id.et_confirm_pwd)).setText("newpass99");
            c.findViewById(com.azyx.R.id.tv_commit).performClick();
            waitFor(5000, () -> c.isFinishing());
            System.out.println("PROBE toast " + ShadowToast.getTextOfLatestToast() + " finishing " + c.isFinishing() + " next " + org.robolectric.Shadows.shadowOf(c).getNextStartedActivity());
        });
        step("recent", () -> {
            UserRecentGamesActivity r = open(UserRecentGamesActivity.class, new Intent(ctx, UserRecentGamesActivity.class));
            settle(2000);
            System.out.println("PROBE recent texts " + t(r) + " req " + server.requests("USER_RECENT_GAME_LIST"));
        });
        step("personal", () -> {
            AccountPersonalActivity p = open(AccountPersonalActivity.class, new Intent(ctx, AccountPersonalActivity.class));
            settle(2000);
            System.out.println("PROBE personal texts " + t(p));
            android.view.View logout = p.findViewById(4);
            System.out.println("PROBE logout " + logout);
            logout.performClick();
            settle(300);
            android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            System.out.println("PROBE dialog " + d + " " + (d == null ? null : texts(d.getWindow().getDecorView())));
        });
    }

    static android.view.View findEdit(android.view.View v, int idx) {
        java.util.List<EditText> l = new java.util.ArrayList<>();
        collectEdits(v, l);
        System.out.println("PROBE edits " + l.size());
        return l.get(idx);
    }

    static void collectEdits(android.view.View v, java.util.List<EditText> l) {
        if (v instanceof EditText) l.add((EditText) v);
        if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) collectEdits(((android.view.ViewGroup) v).getChildAt(i), l);
    }
}
