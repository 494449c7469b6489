package com.priravan.market.details;

import android.content.Intent;
import android.app.Activity;

import com.priravan.market.MarketTestBase;
import com.priravan.market.model.AppInfo;
import com.priravan.market.ui.*;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class Probe2Test extends MarketTestBase {
    @Test
    public void probe() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        android.app.Application app = RuntimeEnvironment.getApplication();
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        org.robolectric.shadows.ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        org.robolectric.shadows.ShadowStatFs.registerStats(app.getCacheDir(), 100000, 50000, 50000);
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> { System.out.println("UNCAUGHT " + t.getName()); e.printStackTrace(System.out); });
        AppInfo info = new AppInfo();
        info.setAid(1001);
        info.setAppName("Pocket Notes");
        info.setPackageName("org.example.notes");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppDetailsActivity.class);
        intent.putExtra("EXTRA_DATA_TYPE", 1);
        intent.putExtra("EXTRA_DATA", info);
        Activity a = open(AppDetailsActivity.class, intent);
        settle(3000);
        System.out.println("TEXTS " + texts(a.getWindow().getDecorView()));
        System.out.println("REQ " + server.requests("SOFT_DETAIL"));
        AppDetailsActivity d = (AppDetailsActivity) a;
        android.view.View root = a.getWindow().getDecorView();
        root.findViewById(com.azyx.R.id.add_fav_btn).performClick();
        settle(2000);
        System.out.println("FAV " + server.requests("SUBMIT_PREFERENCES") + " toast=" + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        root.findViewById(com.azyx.R.id.btn_report).performClick();
        System.out.println("NEXT " + org.robolectric.Shadows.shadowOf(a).getNextStartedActivity());
        root.findViewById(com.azyx.R.id.btn_download).performClick();
        settle(3000);
        java.lang.reflect.Field apiF = marketserver.MarketServer.class.getDeclaredField("api"); apiF.setAccessible(true); Object api = apiF.get(server);
        java.lang.reflect.Field repF = api.getClass().getDeclaredField("reports"); repF.setAccessible(true);
        System.out.println("KEYS " + ((java.util.Map) repF.get(api)).keySet());
        System.out.println("DLG0 " + texts(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView()));
        System.out.println("DL " + server.requests("REQ_DOWNLOAD"));
        System.out.println("TEXTS3 " + texts(root));
        root.findViewById(com.azyx.R.id.share_btn).performClick();
        settle(2000);
        System.out.println("DIALOG " + org.robolectric.shadows.ShadowDialog.getLatestDialog());
        android.app.Dialog dlg = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (dlg != null) System.out.println("DLGTEXTS " + texts(dlg.getWindow().getDecorView()));
    }
}
