package com.priravan.market.details;

import android.content.Intent;
import android.app.Activity;

import com.priravan.market.MarketTestBase;
import com.priravan.market.model.AppInfo;
import com.priravan.market.ui.*;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ProbeTest extends MarketTestBase {
    AppInfo info() {
        AppInfo info = new AppInfo();
        info.setAid(1001);
        info.setAppName("Pocket Notes");
        info.setPackageName("org.example.notes");
        return info;
    }
    Intent in(Class<?> c) { return new Intent(RuntimeEnvironment.getApplication(), c); }
    void dump(Activity a, String... keys) {
        settle(2000);
        System.out.println("TEXTS " + a.getClass().getSimpleName() + " " + texts(a.getWindow().getDecorView()));
        for (String k : keys) System.out.println("REQ " + k + " " + server.requests(k));
    }
    @Test public void req() {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        java.util.ArrayList l = new java.util.ArrayList();
        int code = new unnamed.AreaListRequest(RuntimeEnvironment.getApplication()).setRequestArgs(1012L, "x", 2).setResponseArgs(l).executeWithCache(false);
        System.out.println("CODE " + code + " " + l);
    }
    @Test public void harm() {
        Intent i = in(HarmReportActivity.class); i.putExtra("app_id", 1001L);
        org.robolectric.shadows.ShadowLog.stream = System.out;
        System.out.println("CFG " + new unnamed.ConfigSyncRequest2(RuntimeEnvironment.getApplication()).execute());
        HarmReportActivity a = open(HarmReportActivity.class, i);
        dump(a, "REPORT_HARM", "GET_CONFIG");
        System.out.println("URL " + org.robolectric.Shadows.shadowOf(a.webContainer.getWebView()).getLastLoadedUrl());
        Object js = org.robolectric.Shadows.shadowOf(a.webContainer.getWebView()).getJavascriptInterface("AnzhiActivitys");
        try { java.lang.reflect.Method m = js.getClass().getMethod("reportHarm", String.class, String.class, String.class); m.setAccessible(true); m.invoke(js, "Malware", "sent", "failed"); } catch (Exception e) { throw new RuntimeException(e); }
        System.out.println("TOAST " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + " finishing " + a.isFinishing());
        dump(a, "REPORT_HARM");
    }
    @Test public void area() {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        Intent i = in(AreaListActivity.class); i.putExtra("EXTRA_SOFT_ID", 1012L); i.putExtra("EXTRA_DATA", info()); i.putExtra("EXTRA_PACKAGE_NAME", "x"); i.putExtra("EXTRA_MORE_TYPE", 2);
        dump(open(AreaListActivity.class, i), "SOFT_ARNF_LIST");
    }
    @Test public void fav() {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> { System.out.println("UNCAUGHT " + t.getName()); e.printStackTrace(System.out); });
        System.out.println("SUB " + new unnamed.SubmitPreferencesRequest(RuntimeEnvironment.getApplication()).setParams(1003L, "org.example.tunes", "0.7", new org.json.JSONObject()).setResponseArgs(new java.util.ArrayList(), new unnamed.TaskSyncInfo()).execute());
        com.priravan.market.control.AppManager.getInstance(RuntimeEnvironment.getApplication()).refreshFavorites();
        MyFavoritesActivity a = open(MyFavoritesActivity.class, in(MyFavoritesActivity.class));
        dump(a, "GET_ALL_PREFERENCES");
    }
    @Test public void post() {
        Intent i = in(PostCommentActivity.class); i.putExtra("item", info());
        dump(open(PostCommentActivity.class, i));
    }
    @Test public void shots() {
        Intent i = in(ScreenshotsActivity.class); i.putExtra("EXTRA_POS", 0);
        dump(open(ScreenshotsActivity.class, i));
    }
}
