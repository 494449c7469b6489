package com.priravan.market.rewards;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.priravan.market.MarketTestBase;
import com.priravan.market.ui.*;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import static org.robolectric.Shadows.shadowOf;

import unnamed.*;

public class ProbeJob18Test extends MarketTestBase {
    interface R { void run() throws Throwable; }
    void step(String name, R r) {
        System.out.println("=== " + name);
        try { r.run(); } catch (Throwable t) { System.out.println("FAIL " + name); t.printStackTrace(System.out); }
    }
    Intent in(Class<?> c) { return new Intent(RuntimeEnvironment.getApplication(), c); }
    static String t(Activity a) { return String.valueOf(texts(a.getWindow().getDecorView())); }
    static TextView findText(View v, String s) {
        if (v instanceof TextView && s.equals(String.valueOf(((TextView) v).getText())) && v.isShown()) return (TextView) v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) { TextView r = findText(((ViewGroup) v).getChildAt(i), s); if (r != null) return r; }
        return null;
    }
    void dialogs() {
        Dialog d = ShadowDialog.getLatestDialog();
        System.out.println("DIALOG " + (d == null ? null : d.isShowing() + " " + texts(d.getWindow().getDecorView())));
        System.out.println("TOAST " + ShadowToast.getTextOfLatestToast());
    }
    void next(Activity a) {
        Intent n = shadowOf(a).peekNextStartedActivity();
        System.out.println("NEXT " + (n == null ? null : n.getComponent().getShortClassName() + " " + n.getExtras()));
        n = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        System.out.println("NEXTAPP " + (n == null ? null : n.getComponent().getShortClassName() + " " + n.getExtras()));
    }
    static void byClass(View v, Class<?> c, java.util.List<View> out) {
        if (c.isInstance(v) && v.isShown()) out.add(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) byClass(((ViewGroup) v).getChildAt(i), c, out);
    }
    static View find(View v, Class<?> c) {
        if (c.isInstance(v)) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) { View r = find(((ViewGroup) v).getChildAt(i), c); if (r != null) return r; }
        return null;
    }
    static void dump(View v, String ind) {
        System.out.println("TREE " + ind + v.getClass().getSimpleName() + " id=" + v.getId() + " click=" + v.hasOnClickListeners() + " shown=" + v.isShown() + (v instanceof TextView ? " '" + ((TextView) v).getText() + "'" : ""));
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), ind + "  ");
    }
    static void frames(long millis) {
        org.robolectric.shadows.ShadowPausedLooper looper = (org.robolectric.shadows.ShadowPausedLooper) org.robolectric.shadow.api.Shadow.extract(android.os.Looper.getMainLooper());
        for (long t = 0; t < millis; t += 16) {
            org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofMillis(16));
            for (int i = 0; i < 200 && !looper.isIdle(); i++) looper.runOneTask();
            if (t % 480 == 0) try { Thread.sleep(5); } catch (InterruptedException e) { }
        }
    }
    @Test public void all() {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        android.content.Context ctx = RuntimeEnvironment.getApplication();
        AppPrefs.getInstance(ctx).setLandToken("tester");
        if (false) step("wallet", () -> { System.out.println("loadTaskInfo " + com.priravan.market.control.AppManager.getInstance(ctx).loadTaskInfo() + " points " + TaskPointManager.getInstance().getPoints()); });
        if (false) step("taskcenter", () -> {
            Activity a = open(TaskCenterActivity.class, in(TaskCenterActivity.class));
            settle(2000);
            System.out.println("TEXTS " + t(a));
            java.util.List<View> bs = new java.util.ArrayList<>(); byClass(a.getWindow().getDecorView(), DownloadProgressBar.class, bs);
            System.out.println("BUTTONS " + bs.size());
            bs.get(0).performClick();
            waitFor(5000, () -> !server.requests("usertask/getSyncTaskResult").isEmpty());
            settle(1500);
            System.out.println("TEXTS " + t(a) + " points " + TaskPointManager.getInstance().getPoints());
            System.out.println("REQ " + server.requests("usertask/signTask"));
            dialogs();
            settle(3000);
            System.out.println("TEXTS " + t(a) + " loaded " + TaskManager.getInstance(a).isLoaded());
            System.out.println("DONE " + TaskManager.getInstance(a).getTaskList(false, true).size());
        });
        step("redeem", () -> {
            Activity a = open(PointRedeemActivity.class, in(PointRedeemActivity.class));
            settle(2000);
            System.out.println("TEXTS " + t(a));
            dump(a.getWindow().getDecorView(), "");
        });
        if (true) return;
        step("pointdetail", () -> { Activity a = open(PointDetailActivity.class, in(PointDetailActivity.class)); settle(2000); System.out.println("TEXTS " + t(a)); });
        step("lottery", () -> {
            LotteryActivity a = open(LotteryActivity.class, in(LotteryActivity.class));
            settle(2000);
            System.out.println("TEXTS " + t(a));
            a.findViewById(com.azyx.R.id.tvStart).performClick();
            for (int i = 0; i < 100 && server.requests("userdraw/userDrawGift").isEmpty(); i++) frames(100);
            frames(16000);
            settle(1000);
            System.out.println("TEXTS " + t(a));
            dialogs(); next(a);
        });
        step("todayprize", () -> { Activity a = open(TodayPrizeActivity.class, in(TodayPrizeActivity.class)); settle(2000); System.out.println("TEXTS " + t(a)); });
        step("myprize", () -> { Activity a = open(MyPrizeActivity.class, in(MyPrizeActivity.class)); settle(2000); System.out.println("TEXTS " + t(a)); });
        step("giftcat", () -> {
            org.robolectric.shadows.ShadowLog.stream = System.out;
            android.content.pm.PackageInfo pi = new android.content.pm.PackageInfo();
            pi.packageName = "org.example.realms"; pi.versionCode = 1; pi.versionName = "1.0";
            pi.applicationInfo = new android.content.pm.ApplicationInfo(); pi.applicationInfo.packageName = pi.packageName;
            shadowOf(ctx.getPackageManager()).installPackage(pi);
            Activity a = open(GiftCategoryActivity.class, in(GiftCategoryActivity.class).putExtra("EXTRA_GIFT_TYPE", 2)); settle(3000); System.out.println("TEXTS " + t(a));
            TextView row = findText(a.getWindow().getDecorView(), "Sky Realms starter pack");
            android.widget.ListView lv = null; for (View v = row; v != null; v = (View) v.getParent()) { if (v instanceof android.widget.ListView) { lv = (android.widget.ListView) v; break; } if (!(v.getParent() instanceof View)) break; }
            System.out.println("LV " + lv);
            lv.performItemClick(lv.getChildAt(0), 0, 0);
            Intent n = shadowOf(a).getNextStartedActivity();
            System.out.println("NEXT " + n + " " + (n == null ? null : n.getExtras()));
            Activity d = org.robolectric.Robolectric.buildActivity(GiftDetailActivity.class, n).setup().get();
            settle(2000);
            System.out.println("TEXTS " + t(d));
            d.findViewById(com.azyx.R.id.txt_gift_detail_op).performClick();
            waitFor(5000, () -> !server.requests("GET_GIFT").isEmpty());
            settle(2000);
            System.out.println("TEXTS " + t(d));
            dialogs();
            System.out.println("REQ " + server.requests("GET_GIFT"));
            Activity l = open(LocalGiftActivity.class, in(LocalGiftActivity.class)); settle(2000); System.out.println("TEXTS " + t(l));
        });
        step("newserver", () -> {
            Activity a = open(NewServerActivity.class, in(NewServerActivity.class)); settle(2000); System.out.println("TEXTS " + t(a));
            TextView b = findText(a.getWindow().getDecorView(), "Remind me");
            View c = b; while (c != null && !c.hasOnClickListeners()) c = (View) c.getParent();
            System.out.println("CLICKABLE " + c);
            c.performClick();
            waitFor(5000, () -> !server.requests("NEW_SERVER_ALARM").isEmpty());
            settle(1000);
            System.out.println("TEXTS " + t(a)); dialogs();
            System.out.println("REQ " + server.requests("NEW_SERVER_ALARM") + " ids " + java.util.Arrays.toString(AppPrefs.getInstance(ctx).getNewServerAlarmIds()));
        });
        step("actions", () -> {
            Activity a = open(ActionListActivity.class, in(ActionListActivity.class)); settle(2000); System.out.println("TEXTS " + t(a));
            TextView b = findText(a.getWindow().getDecorView(), "Summer puzzle contest");
            View c = b; while (c != null && !c.hasOnClickListeners()) c = c.getParent() instanceof View ? (View) c.getParent() : null;
            System.out.println("CLICKABLE " + c);
            if (c != null) c.performClick();
            Intent n = shadowOf(a).getNextStartedActivity();
            System.out.println("NEXT " + n + " " + (n == null ? null : n.getExtras()));
            if (n != null) { Activity w = org.robolectric.Robolectric.buildActivity(ActionWebPageActivity.class, n).setup().get(); settle(2000); System.out.println("TEXTS " + t(w) + " url " + shadowOf((android.webkit.WebView) find(w.getWindow().getDecorView(), android.webkit.WebView.class)).getLastLoadedUrl()); }
            System.out.println("REQ " + server.requests("POST_ACTIVITY"));
            Activity link = open(AnzhiUriHandlerActivity.class, new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("gomarket://action?id=1")));
            Intent n2 = shadowOf(link).getNextStartedActivity();
            System.out.println("LINK " + n2 + " " + (n2 == null ? null : n2.getExtras()));
        });
        for (String k : new String[]{"GET_USERCENTER_INFO","GET_UNLOGIN_EXCHANGEGIFTINFO","exchangegifts/getExchangeGifts","userGift/getUserGifts","GET_GIFT_CATEGORY","MY_GIFTS","NEW_SERVICE_LIST","ACTIVITY_LIST"}) System.out.println("REQ " + k + " " + server.requests(k));
    }
}
