package com.priravan.market.manage;

import android.content.Intent;
import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.priravan.market.MarketTestBase;
import com.priravan.market.ui.*;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import static org.robolectric.Shadows.shadowOf;

public class ProbeJob16Test extends MarketTestBase {
    Intent in(Class<?> c) { return new Intent(RuntimeEnvironment.getApplication(), c); }
    void dump(Activity a, String... keys) {
        settle(3000);
        System.out.println("TEXTS " + a.getClass().getSimpleName() + " " + texts(a.getWindow().getDecorView()));
        for (String k : keys) System.out.println("REQ " + k + " " + server.requests(k));
    }
    static void install(String pkg, String label, int vc) {
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg; pi.versionCode = vc; pi.versionName = "1." + vc;
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = pkg;
        pi.applicationInfo.nonLocalizedLabel = label;
        pi.applicationInfo.sourceDir = pi.applicationInfo.publicSourceDir = "/tmp/none-" + pkg + ".apk";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(pi);
    }
    @Test public void installed() {
        org.robolectric.shadows.ShadowLog.stream = System.out; unnamed.Logger.setDebugEnabled(true);
        install("org.example.zebra", "Zebra Notes", 3);
        install("org.example.apple", "Apple Tunes", 5);
        Activity a = open(AppInstalledActivity.class, in(AppInstalledActivity.class));
        dump(a);
        com.priravan.market.control.AppManager m = com.priravan.market.control.AppManager.getInstance(a);
        for (Object g : m.getUpdateAppList(true,false)) for (Object i : ((unnamed.SortableItemList) g).getItems()) System.out.println("APP " + ((com.priravan.market.model.InstalledAppInfo) i).getAppName()+" "+((com.priravan.market.model.InstalledAppInfo) i).getPackageName());
        System.out.println("LOADED " + m.isInstalledReady());
        try { for (String f : new String[]{"installedLoaded","appsLoaded","sizesLoaded"}) { java.lang.reflect.Field fl = m.getClass().getDeclaredField(f); fl.setAccessible(true); System.out.println("FLAG " + f + " " + fl.get(m)); } } catch (Exception e) { throw new RuntimeException(e); }
        unnamed.TaskExecutor.execute(() -> System.out.println("RAN-IN-EXECUTOR"));
        settle(1000);
        for (java.util.Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
            StringBuilder b = new StringBuilder("THREAD " + e.getKey().getName());
            for (int k = 0; k < Math.min(14, e.getValue().length); k++) b.append("\n   ").append(e.getValue()[k]);
            if (b.indexOf("unnamed") > 0 || b.indexOf("priravan") > 0) System.out.println(b);
        }
        dump(a);
    }
}
