/*
 * Shared helpers for the manage tests. install puts a package and its stats into the shadow
 * package manager, and restartApp rebuilds the app so it rereads them. find walks the view tree
 * depth first over visible views only, and await, click and row all build on it. click settles 200
 * ms after each click so work posted by the handler runs before the next check. Robolectric only
 * records started services, so runStartedServices creates and starts each one.
 */
package com.priravan.market.manage;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageStats;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.priravan.market.MarketTestBase;

import com.priravan.market.control.AppManager;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import marketserver.MarketServer;

import static org.robolectric.Shadows.shadowOf;

/** Finds and clicks views by their text; runs started services. */
abstract class ManageTestSupport extends MarketTestBase {

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static Intent intent(Class<?> cls) {
        return new Intent(app(), cls);
    }

    /** Installs a package in the package manager's shadow, with its APK file and its size. */
    static PackageInfo install(String pkg, String label, long size) throws Exception {
        // A two-byte file is written so that sourceDir and publicSourceDir point at a file that
        // exists.
        File apk = new File(app().getCacheDir(), pkg + ".apk");
        Files.write(apk.toPath(), new byte[] {'P', 'K'});
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        // Every package gets version 3 and name 1.3 unless the caller changes the returned info.
        pi.versionCode = 3;
        pi.versionName = "1.3";
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = pkg;
        pi.applicationInfo.nonLocalizedLabel = label;
        pi.applicationInfo.flags = ApplicationInfo.FLAG_INSTALLED;
        pi.applicationInfo.sourceDir = pi.applicationInfo.publicSourceDir = apk.getPath();
        PackageStats stats = new PackageStats(pkg);
        // The size goes only into codeSize of the stats handed to the shadow.
        stats.codeSize = size;
        shadowOf(app().getPackageManager()).addPackage(pi, stats);
        return pi;
    }

    /**
     * Starts the app again, as a new process would, so that it finds what is installed now, and
     * waits until its start has read the installed apps' labels and sizes.
     */
    void restartApp() throws Exception {
        // Singletons are dropped before onCreate, so the start builds them fresh instead of
        // reusing what the previous start read.
        dropSingletons();
        app().onCreate();
        // The new start has its own singletons, so it is pointed at the test server again.
        MarketServer.pointAppAt(app(), baseUrl);
        // Waits up to 20 s; a start that never finishes reading fails the test here.
        if (!waitFor(20000, () -> AppManager.getInstance(app()).isInstalledReady())) {
            throw new AssertionError("the start did not read the installed apps");
        }
    }

    /** Waits until a view under root shows the text. */
    static void await(View root, String text) {
        // Waits up to 15 s; the failure message lists every text shown, to tell a missing view
        // from different wording.
        if (!waitFor(15000, () -> texts(root).contains(text))) {
            throw new AssertionError(text + " not in " + texts(root));
        }
    }

    /** The first visible TextView under root whose text is text, or null. */
    static TextView find(View root, String text) {
        // The check uses only the view's own visibility flag, so a hidden group and all it holds
        // are skipped.
        if (root == null || root.getVisibility() != View.VISIBLE) {
            return null;
        }
        // An exact match on the text converted with String.valueOf, so a partial text never
        // counts.
        if (root instanceof TextView && text.equals(String.valueOf(((TextView) root).getText()))) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Depth first in child order, so the first match in layout order wins.
                TextView found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks the nearest clickable view at or above the view with the text. */
    static void click(View root, String text) {
        View view = find(root, text);
        if (view == null) {
            throw new AssertionError("no view shows " + text + " in " + texts(root));
        }
        // Climbs to the nearest clickable ancestor; if none is clickable, it stops at the top view
        // and clicks that.
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        // Lets what the click posted run before the caller checks anything.
        settle(200);
    }

    /** The child of a list (a row) that shows the text. */
    static View row(View root, String text) {
        View view = find(root, text);
        // Stops at the view whose parent is an AbsListView, which is a row of a ListView or
        // GridView.
        while (view != null && !(view.getParent() instanceof android.widget.AbsListView)) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        if (view == null) {
            throw new AssertionError("no row shows " + text + " in " + texts(root));
        }
        return view;
    }

    static void runStartedServices() throws Exception {
        Intent next;
        // Each service is taken off the queue before it runs, so services it starts are also run
        // by this loop until none are left.
        while ((next = shadowOf(app()).getNextStartedService()) != null) {
            Class<? extends android.app.Service> cls = Class.forName(next.getComponent().getClassName())
                    .asSubclass(android.app.Service.class);
            // startCommand takes flags 0 and start id 1, run right after create.
            Robolectric.buildService(cls, next).create().startCommand(0, 1);
        }
    }
}
