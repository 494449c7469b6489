/*
 * Gives each details test a mounted SD card with disk stats and closes the test's windows after
 * it. trackActivities records every activity created during the test through an application
 * lifecycle callback, and closeWindows removes the decor view of each one that is still attached.
 * shows, withText and find search the views for texts or types in depth-first order.
 */
package com.priravan.market.details;

import android.app.Activity;
import android.app.Application;
import android.app.Application.ActivityLifecycleCallbacks;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;

import com.priravan.market.MarketTestBase;
import com.priravan.market.control.AppManager;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import marketserver.MarketServer;

/**
 * A mounted SD card for each test, and the test's windows taken down after it.
 */
abstract class DetailsTestBase extends MarketTestBase {

    /**
     * Set before each test by mountCard.
     */
    Application app;
    /**
     * Filled by the lifecycle callback; closeWindows reads it.
     */
    private final List<Activity> opened = new ArrayList<Activity>();

    @Before
    public void mountCard() {
        app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // StatFs stats for a path: 100000 blocks in all, 50000 free and 50000 available, for both
        // the external storage and the cache directory.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        ShadowStatFs.registerStats(app.getCacheDir(), 100000, 50000, 50000);
    }

    @Before
    public void trackActivities() {
        // Each activity is recorded as it is created, including ones opened through follow or
        // next.
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity activity, Bundle state) {
                opened.add(activity);
            }
            public void onActivityStarted(Activity activity) { }
            public void onActivityResumed(Activity activity) { }
            public void onActivityPaused(Activity activity) { }
            public void onActivityStopped(Activity activity) { }
            public void onActivitySaveInstanceState(Activity activity, Bundle state) { }
            public void onActivityDestroyed(Activity activity) { }
        });
    }

    /** Takes the test's windows down, so that work still coming in for them finds them detached. */
    @After
    public void closeWindows() {
        for (Activity activity : opened) {
            View decor = activity.getWindow().getDecorView();
            // Only attached decors are removed; the activities themselves are neither finished nor
            // destroyed.
            if (decor.isAttachedToWindow()) {
                activity.getWindowManager().removeViewImmediate(decor);
            }
        }
    }

    /**
     * Exact match with one of the shown texts.
     */
    static boolean shows(android.app.Activity activity, String text) {
        return texts(activity.getWindow().getDecorView()).contains(text);
    }

    /** The first visible TextView under root that shows the text. */
    static android.widget.TextView withText(View root, String text) {
        // A null root or a hidden subtree yields nothing.
        if (root == null || root.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Compares the whole text exactly, after toString.
        if (root instanceof android.widget.TextView && text.equals(((android.widget.TextView) root).getText().toString())) {
            return (android.widget.TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                android.widget.TextView found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first view of the type under root. */
    static <T> T find(View root, Class<T> type) {
        // Unlike withText, this also returns views that are not visible, and it checks the root
        // before its children.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
