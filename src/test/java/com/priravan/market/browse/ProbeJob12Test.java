package com.priravan.market.browse;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.priravan.market.ui.BannerThemeActivity;
import com.priravan.market.ui.MainActivity;
import com.priravan.market.model.SubjectInfo;
import com.priravan.market.ui.SubjectDetailActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

public class ProbeJob12Test extends BrowseTestBase {

    static void safeSettle(long ms) {
        try { settle(ms); } catch (Throwable t) { report(t); }
    }

    static void report(Throwable t) {
        System.out.println("PROBE ERR " + t);
        StackTraceElement[] st = t.getStackTrace();
        for (int i = 0; i < Math.min(12, st.length); i++) {
            System.out.println("PROBE    at " + st[i]);
        }
    }

    @Test
    public void probe() throws Exception {
        PackageInfo p = new PackageInfo();
        p.packageName = "org.example.notes";
        p.versionCode = 10;
        p.versionName = "1.0";
        p.applicationInfo = new ApplicationInfo();
        p.applicationInfo.packageName = p.packageName;
        p.applicationInfo.sourceDir = "/tmp/notes.apk";
        p.applicationInfo.publicSourceDir = "/tmp/notes.apk";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(p);
        long t0 = System.currentTimeMillis();
        MainActivity main = openMain();
        main.showPage(4, 0);
        for (int i = 0; i < 10; i++) {
            safeSettle(1000);
            System.out.println("PROBE t=" + (System.currentTimeMillis() - t0) + " " + texts(main.getWindow().getDecorView()));
        }
        System.out.println("PROBE " + server.requests("SOFT_UPDATE_PAGE"));
        for (String s : new String[] {"Updates", "Installed and uninstall", "Local packages", "Phone clean", "Invite friends", "Transfer"}) {
            try {
                clickText(main, s);
                System.out.println("PROBE click " + s + " -> " + shadowOf(main).getNextStartedActivity());
            } catch (Throwable t) {
                report(t);
            }
        }
        Activity b = open(BannerThemeActivity.class, new Intent().putExtra("BANNER_ID", "99").putExtra("TITLE", "Gone").putExtra("SRC", 1).putExtra("KEY_FROM", 1));
        safeSettle(2000);
        System.out.println("PROBE banner99 " + texts(b.getWindow().getDecorView()));
        SubjectInfo s = new SubjectInfo();
        s.setId(99);
        s.setTitle("Gone");
        Activity d = open(SubjectDetailActivity.class, new Intent().putExtra("EXTRA_SUBJECT_ITEM", s).putExtra("EXTRA_TYPE", 1));
        safeSettle(2000);
        System.out.println("PROBE subject99 " + texts(d.getWindow().getDecorView()));
    }
}
