/*
 * Base class for the download tests, which sets up the device and fresh singletons before each
 * test. @Before mounts external storage with free space, makes Wi-Fi the active network, and reads
 * DownloadManager2's private context by reflection. If that context belongs to an earlier test's
 * application, restartProcess() drops the singletons, reruns onCreate and points the app at the
 * test server. Services that the app starts run only when a helper drains Robolectric's queue, so
 * every polling wait calls runStartedServices inside its loop. The other helpers stage network
 * changes, wait on download states, pick out started intents, act as the system installer and
 * search view trees.
 */
package com.priravan.market.download;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;

import com.priravan.market.MarketTestBase;
import com.priravan.market.app.MarketSensitiveReceiver;
import com.priravan.market.app.MarketService;
import com.priravan.market.model.DownloadInfo;
import com.priravan.market.ui.RecommendInstallActivity;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.function.Predicate;

import marketserver.MarketServer;
import unnamed.DownloadManager2;
import unnamed.FileCache;
import unnamed.RecommendInstallProtocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The device parts that the download jobs need: mounted storage with free space, Wi-Fi, the services
 * that the app starts (run as the system would run them), the system installer, and a fresh
 * process for each test.
 */
abstract class DeviceTestBase extends MarketTestBase {

    Application app;
    DownloadManager2 manager;

    @Before
    public void device() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The arguments are total, free and available blocks: 100000 in all with 50000 free and
        // available, so the space checks pass.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        ShadowStatFs.registerStats(app.getCacheDir(), 100000, 50000, 50000);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Field context = DownloadManager2.class.getDeclaredField("context");
        context.setAccessible(true);
        // Identity is compared: Robolectric builds a new Application for each test, so a singleton
        // holding a different one was left over from an earlier test.
        if (context.get(DownloadManager2.getInstance(app)) != app) {
            // Singletons of an earlier test: start the app again without them.
            restartProcess();
        }
        manager = DownloadManager2.getInstance(app);
    }

    @After
    public void endProcess() throws Exception {
        // Dropping the singletons after every test keeps the next test from inheriting download
        // state.
        dropSingletons();
    }

    /** What a new process of the app does: no singletons, then the application's start. */
    void restartProcess() throws Exception {
        dropSingletons();
        // The app starts first, is then pointed at the test server, and only then is the manager
        // fetched anew.
        app.onCreate();
        MarketServer.pointAppAt(app, server.getBaseUrl());
        manager = DownloadManager2.getInstance(app);
    }

    /** Runs the services that the app started, as the system would. */
    void runStartedServices() {
        Intent next;
        // getNextStartedService removes each intent from the queue, and the loop also runs
        // services that the ones just run started, until none are left.
        while ((next = shadowOf(app).getNextStartedService()) != null) {
            try {
                Class<? extends Service> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Service.class);
                // Each service is created and then given one start command with flags 0 and start
                // id 1.
                Robolectric.buildService(cls, next).create().startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                // Rethrown unchecked, so that callers inside polling lambdas need no throws
                // clause.
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * The network changes to type, or goes with -1: the system's broadcast, once the services
     * started before it ran, handled by the market's service to its end.
     */
    void network(int type) {
        // The queue is drained first so that the intent read below is the one the receiver
        // started.
        runStartedServices();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A negative type sets no active network at all.
        shadowOf(connectivity).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
        new MarketSensitiveReceiver().onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The receiver only starts MarketService; here the test builds it and runs its start
        // command.
        MarketService service = Robolectric.buildService(MarketService.class, shadowOf(app).getNextStartedService())
                .create().startCommand(0, 1).get();
        // The service stopping itself is taken as the sign that the change was handled to its end.
        assertTrue(waitFor(5000, () -> shadowOf(service).isStoppedBySelf()));
        settle(100);
    }

    boolean downloadReaches(long id, int state) {
        // A thread that loses its connection retries 2 s later, several times on a busy machine.
        return waitFor(30000, () -> {
            runStartedServices();
            // getDownloadById can return null until the job has been recorded, so null counts as
            // not reached.
            DownloadInfo info = manager.getDownloadById(id);
            return info != null && info.getState() == state;
        });
    }

    /** The next activity started by the app whose intent matches, waiting for it. */
    Intent started(Predicate<Intent> which) {
        // A one-element array lets the lambda store its result.
        Intent[] found = new Intent[1];
        waitFor(8000, () -> {
            runStartedServices();
            Intent next;
            // Intents that do not match are taken off the queue and dropped; the loop stops at the
            // first match.
            while (found[0] == null && (next = shadowOf(app).getNextStartedActivity()) != null) {
                found[0] = which.test(next) ? next : null;
            }
            return found[0] != null;
        });
        // Returns null if nothing matched within 8 s; callers assert on it or use it at once.
        return found[0];
    }

    /** The start's check (RECOMMEND_INSTALL, installed apps left out) and the screen it opens with the list. */
    RecommendInstallActivity openRecommendations() throws Exception {
        RecommendInstallProtocol check = new RecommendInstallProtocol(app);
        // Empty holders are passed in for the response arguments before execute.
        check.setResponseArgs(new String[4], new ArrayList());
        check.setFilterEnabled(true);
        assertEquals(200, check.execute());
        Intent intent = new Intent(app, RecommendInstallActivity.class);
        // The check's cached response is handed to the screen as EXTRA_DATA.
        intent.putExtra("EXTRA_DATA", new FileCache(app, check.getCacheFilePrefix()).getData());
        return Robolectric.buildActivity(RecommendInstallActivity.class, intent).setup().get();
    }

    static boolean installer(Intent intent) {
        // The installer intent is recognised by ACTION_VIEW together with the APK MIME type.
        return Intent.ACTION_VIEW.equals(intent.getAction()) && "application/vnd.android.package-archive".equals(intent.getType());
    }

    static Predicate<Intent> screen(Class<? extends Activity> cls) {
        // Implicit intents have no component and never match.
        return intent -> intent.getComponent() != null && intent.getComponent().getClassName().equals(cls.getName());
    }

    static <T extends Activity> T follow(Intent intent, Class<T> cls) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The system installer: installs the APK the intent names and tells the apps. */
    PackageInfo installAsSystem(Intent installer) {
        // The package is read from the file the installer intent names.
        PackageInfo info = app.getPackageManager().getPackageArchiveInfo(installer.getData().getPath(), 0);
        installed(info);
        return info;
    }

    void installed(PackageInfo info) {
        // Computed before installPackage, since afterwards the package would always count as
        // installed.
        boolean replacing = isInstalled(info.packageName);
        shadowOf(app.getPackageManager()).installPackage(info);
        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + info.packageName));
        added.putExtra(Intent.EXTRA_REPLACING, replacing);
        // The broadcast carries EXTRA_REPLACING; the pause and the drain then run what its
        // receivers started.
        app.sendBroadcast(added);
        settle(200);
        runStartedServices();
    }

    /**
     * Registers the package without any broadcast, for apps meant to be present before the app's
     * start.
     */
    PackageInfo installed(String pkg, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionCode = versionCode;
        info.versionName = versionCode + ".0";
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.sourceDir = new java.io.File(app.getCacheDir(), pkg + ".apk").getPath();
        info.applicationInfo.publicSourceDir = info.applicationInfo.sourceDir;
        shadowOf(app.getPackageManager()).installPackage(info);
        return info;
    }

    boolean isInstalled(String pkg) {
        try {
            app.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** The first view under root that the predicate picks, or null. */
    static View find(View root, Predicate<View> which) {
        // Invisible views and their whole subtrees are skipped, so hidden views never match.
        if (root == null || root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (which.test(root)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), which);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks the button of the dialog on screen that reads text. */
    static void answerDialog(String text) {
        waitFor(3000, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // The button is matched by the start of its text, as text() below does.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text(text)).performClick();
        settle(200);
    }

    static Predicate<View> text(String text) {
        return v -> v instanceof android.widget.TextView && ((android.widget.TextView) v).getText().toString().startsWith(text);
    }
}
