package com.priravan.market.account;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ApplicationInfo;
import android.webkit.WebView;
import android.widget.EditText;

import com.priravan.market.MarketTestBase;
import com.priravan.market.ui.*;
import com.priravan.market.control.AppManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowDialog;

import java.io.*;
import java.net.*;

import unnamed.*;

import static org.robolectric.Shadows.shadowOf;

public class Probe2Job17Test extends MarketTestBase {

    void step(String name, ProbeJob17Test.ThrowingRunnable r) {
        try {
            r.run();
        } catch (Throwable t) {
            System.out.println("PROBE " + name + " failed");
            t.printStackTrace(System.out);
        }
        System.out.println("PROBE crash after " + name + ": " + CrashReporter.readCrashLog(RuntimeEnvironment.getApplication()));
        RuntimeEnvironment.getApplication().deleteFile("crash.log");
    }

    static String t(Activity a) { return String.valueOf(texts(a.getWindow().getDecorView())); }

    static String[] post(String url, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setInstanceFollowRedirects(false);
        if (form != null) {
            c.setDoOutput(true);
            c.getOutputStream().write(form.getBytes("UTF-8"));
        }
        int code = c.getResponseCode();
        String body = new String(c.getInputStream().readAllBytes(), "UTF-8");
        return new String[] {String.valueOf(code), c.getHeaderField("Location"), body};
    }

    @Test
    public void probe() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        Logger.setDebugEnabled(true);
        android.content.Context ctx = RuntimeEnvironment.getApplication();
        AppPrefs prefs = AppPrefs.getInstance(ctx);
        step("config", () -> new ConfigSyncRequest2(ctx).execute());
        step("wap register", () -> {
            WapRegisterActivity w = open(WapRegisterActivity.class, new Intent(ctx, WapRegisterActivity.class));
            WebView web = w.webContainer.getWebView();
            settle(500);
            String url = shadowOf(web).getLastLoadedUrl();
            System.out.println("PROBE wap url " + url + " texts " + t(w));
            String[] page = post(url, null);
            System.out.println("PROBE page " + page[0] + " " + page[2]);
            String[] r = post(url, "loginName=ann&password=secret123&telphone=13900000001");
            System.out.println("PROBE post " + r[0] + " " + r[1]);
            shadowOf(web).getWebViewClient().onPageFinished(web, r[1]);
            waitFor(5000, () -> w.isFinishing());
            System.out.println("PROBE finishing " + w.isFinishing() + " result " + shadowOf(w).getResultCode() + " land=" + prefs.getLandToken());
        });
        step("wap bind", () -> {
            WapBindActivity w = open(WapBindActivity.class, new Intent(ctx, WapBindActivity.class).putExtra("next", "tel"));
            WebView web = w.webContainer.getWebView();
            String url = shadowOf(web).getLastLoadedUrl();
            System.out.println("PROBE bind url " + url);
            System.out.println("PROBE page " + post(url, null)[2]);
            String[] r = post(url, "telphone=13900000009&sessiontoken=" + prefs.getUcSid());
            System.out.println("PROBE post " + r[0] + " " + r[1]);
            shadowOf(web).getWebViewClient().onPageFinished(web, r[1]);
            waitFor(5000, () -> w.isFinishing());
            System.out.println("PROBE finishing " + w.isFinishing() + " tel=" + prefs.getUcBindTel());
        });
        step("wap third", () -> {
            WapThirdLoginActivity w = open(WapThirdLoginActivity.class, new Intent(ctx, WapThirdLoginActivity.class).putExtra("REQUEST_TYPE", 1));
            WebView web = w.webContainer.getWebView();
            String url = shadowOf(web).getLastLoadedUrl();
            System.out.println("PROBE third url " + url + " page " + post(url, null)[2]);
        });
        step("recent", () -> {
            PackageInfo pi = new PackageInfo();
            pi.packageName = "org.example.blocks";
            pi.applicationInfo = new ApplicationInfo();
            pi.applicationInfo.packageName = pi.packageName;
            pi.applicationInfo.name = "Block Logic";
            pi.applicationInfo.sourceDir = "/data/app/blocks.apk";
            shadowOf(ctx.getPackageManager()).installPackage(pi);
            AppManager.getInstance(ctx).clearInstalledCache();
            System.out.println("PROBE installed " + AppManager.getInstance(ctx).isInstalled(pi.packageName));
            RecentGameManager.getInstance(ctx).addInstalledPackage(pi.packageName);
            RecentGameManager.getInstance(ctx).updatePlayTime(pi.packageName, System.currentTimeMillis());
            System.out.println("PROBE played " + RecentGameManager.getInstance(ctx).loadRecentGames(true));
            UserRecentGamesActivity r = open(UserRecentGamesActivity.class, new Intent(ctx, UserRecentGamesActivity.class));
            waitFor(3000, () -> t(r).contains("Block"));
            System.out.println("PROBE recent texts " + t(r) + " req " + server.requests("USER_RECENT_GAME_LIST"));
            android.widget.ListView list = find(r.getWindow().getDecorView());
            list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
            android.app.Dialog d = ShadowDialog.getLatestDialog();
            System.out.println("PROBE dialog " + (d == null ? null : texts(d.getWindow().getDecorView())));
            clickText(d.getWindow().getDecorView(), "OK");
            waitFor(3000, () -> !server.requests("USER_RECENT_GAME_DELETE").isEmpty());
            settle(1500);
            System.out.println("PROBE after delete " + t(r) + " req " + server.requests("USER_RECENT_GAME_DELETE") + " rec " + server.requests("RECOMMEND_RECENT_GAME_LIST").size());
        });
    }

    static boolean clickText(android.view.View v, String text) {
        if (v instanceof android.widget.TextView && text.equals(((android.widget.TextView) v).getText().toString())) return v.performClick();
        if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) if (clickText(((android.view.ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    static android.widget.ListView find(android.view.View v) {
        if (v instanceof android.widget.ListView) return (android.widget.ListView) v;
        if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            android.widget.ListView l = find(((android.view.ViewGroup) v).getChildAt(i));
            if (l != null) return l;
        }
        return null;
    }
}
