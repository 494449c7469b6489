/*
 * The shared base for the reward tests, built on the account test base. It adds view lookup by
 * shown text, taps that climb to a click listener, running the services the app started, and
 * frame-stepped time for animated views. After each test it resets the tap throttle's static time
 * and drops the singletons, so the next test's new application starts without the previous one's
 * state.
 */
package com.priravan.market.rewards;

import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.priravan.market.account.AccountTestBase;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPausedLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import unnamed.DownloadProgressBar;
import unnamed.Throttle;

import static org.robolectric.Shadows.shadowOf;

/**
 * Tasks, points, prizes, gifts, servers and events: each test starts as a guest after the start's
 * config sync; helpers to sign up, find views and let animations run.
 */
public abstract class RewardsTestBase extends AccountTestBase {

    /**
     * Robolectric keeps static fields from one test to the next while each test gets a new
     * application: the app's singletons (a static field of a class holding an instance of that
     * class) are dropped, as a new process starts without them. Classes not yet loaded stay so.
     */
    @After
    public void endProcess() throws Exception {
        // The guard against taps in quick succession starts afresh too.
        Field lastTap = Throttle.class.getDeclaredField("lastCallTime");
        // lastCallTime is a private static field, so it is reached by reflection. It is set to -1
        // so that no earlier tap is remembered.
        lastTap.setAccessible(true);
        lastTap.setLong(null, -1L);
        dropSingletons();
    }

    /** A registered and signed-in user, through the account calls the phone form makes. */
    protected void signUp(String phone) {
        // Every user here gets the same password, and the tests differ only by phone number.
        signUp(phone, "secret123");
    }

    protected Intent intent(Class<?> screen) {
        return new Intent(context, screen);
    }

    protected static <T extends View> List<T> all(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        collect(root, type, found);
        // Hidden views are dropped after collecting. isShown is false when the view or any
        // ancestor is not visible, so lookups skip such views.
        found.removeIf(view -> !view.isShown());
        return found;
    }

    /** The shown TextView with this text. */
    protected static TextView text(View root, String text) {
        for (TextView view : all(root, TextView.class)) {
            // contentEquals compares against the CharSequence itself, so styled text matches too.
            // The first match in tree order wins, and null means no shown view has the text.
            if (text.contentEquals(view.getText())) {
                return view;
            }
        }
        return null;
    }

    /** Runs the services that the app started, as the system would. */
    protected static void runStartedServices() throws Exception {
        // Loops until the shadow's queue of started services is empty, so services started by a
        // service run in the same loop.
        for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            Robolectric.buildService(Class.forName(started.getComponent().getClassName()).asSubclass(Service.class), started)
                    .create().startCommand(0, 1);
        }
    }

    /** The action button (a DownloadProgressBar) of the list row showing this title. */
    protected static View rowButton(View root, String title) {
        View row = text(root, title);
        // Climbs until the subtree holds a DownloadProgressBar; the first one found is taken as
        // the row's button.
        while (all(row, DownloadProgressBar.class).isEmpty()) {
            row = (View) row.getParent();
        }
        return all(row, DownloadProgressBar.class).get(0);
    }

    /** Taps the view as a finger would: the nearest view up the tree that listens for clicks. */
    protected static boolean tap(View view) {
        // Climbs because a row often puts its listener on a parent of the text. false means no
        // view up to the root listens for clicks.
        while (view != null && !view.hasOnClickListeners()) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        return view != null && view.performClick();
    }

    /**
     * Lets time pass frame by frame (16 ms), for views that animate by posting their next step
     * at once: the main looper's clock then moves on as a device's would.
     */
    protected static boolean frames(long millis, BooleanSupplier until) {
        ShadowPausedLooper looper = Shadow.extract(Looper.getMainLooper());
        // Each step advances the clock 16 ms and runs at most 200 ready tasks, so a view that
        // keeps posting work cannot hold up a frame forever. The loop stops as soon as until
        // holds.
        for (long t = 0; t < millis && !until.getAsBoolean(); t += 16) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(16));
            for (int i = 0; i < 200 && !looper.isIdle(); i++) {
                looper.runOneTask();
            }
            // Every tenth frame (t = 0, 160, 320 and so on) sleeps 2 ms so other threads can make
            // progress. An interrupt ends the wait with false.
            if (t % 160 == 0) {
                try {
                    Thread.sleep(2);
                } catch (InterruptedException e) {
                    return false;
                }
            }
        }
        return until.getAsBoolean();
    }
}
