/*
 * Helpers for the browsing tests, which drive MainActivity under Robolectric and poll until a
 * screen, the fixture server or the activity queue shows the wanted result. assertShows, sent and
 * started each wrap a waitFor poll in an assertion, so a failing test stops with a message naming
 * what never appeared. clickText finds a visible text with find, then climbs from that view to
 * whatever takes the tap: a list row goes through its AdapterView, other views through their own
 * click listener. started and next share the shadow's queue of started intents, which each look at
 * empties.
 */
package com.priravan.market.browse;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.priravan.market.MarketTestBase;
import com.priravan.market.ui.MainActivity;

import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Helpers of the browsing tests: the main screen, what a screen shows, clicks on shown texts. */
abstract class BrowseTestBase extends MarketTestBase {

    /**
     * setup() runs create, start and resume and makes the window visible, so the returned screen
     * already has its views laid out and its first requests under way.
     */
    static MainActivity openMain() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Waits until the screen shows all the texts; fails with what it shows. */
    static void assertShows(Activity screen, String... wanted) {
        // containsAll ignores order and extra texts, so other content on the screen never fails
        // the check.
        List<String> want = Arrays.asList(wanted);
        boolean shown = waitFor(15000, () -> texts(screen.getWindow().getDecorView()).containsAll(want));
        // The message reads the texts again, so it shows the screen as it was when the wait ran
        // out.
        assertTrue(want + " not in " + texts(screen.getWindow().getDecorView()), shown);
    }

    /** Waits until the server has had a request of the key, and returns the last one. */
    JSONObject sent(String key) {
        // Every call waits, even for a key sent long ago; the server keeps requests in arrival
        // order, so the last entry is the newest, for example the second page of a list.
        assertTrue(key + " not sent", waitFor(15000, () -> !server.requests(key).isEmpty()));
        List<JSONObject> all = server.requests(key);
        return all.get(all.size() - 1);
    }

    /** Waits until the screen has started one of the class (skipping others the start opens); its intent. */
    static Intent started(Activity from, Class<?> expected) {
        // A one-element array because the lambda can only capture effectively final locals, yet
        // must hand the match back.
        Intent[] found = new Intent[1];
        boolean started = waitFor(10000, () -> {
            // getNextStartedActivity removes each intent it returns, so intents skipped here are
            // gone for later calls; the loop stops as soon as found[0] holds a match.
            for (Intent i = shadowOf(from).getNextStartedActivity(); i != null && found[0] == null; i = shadowOf(from).getNextStartedActivity()) {
                found[0] = expected.getName().equals(i.getComponent().getClassName()) ? i : null;
            }
            return found[0] != null;
        });
        assertTrue(expected.getSimpleName() + " not started", started);
        return found[0];
    }

    /** Opens the screen of the class that the screen started. */
    static <T extends Activity> T next(Activity from, Class<T> expected) {
        // The started intent goes into buildActivity, so the new screen reads the same extras it
        // would get from a real start.
        return Robolectric.buildActivity(expected, started(from, expected)).setup().get();
    }

    /** Clicks the shown text: its view or the first parent that takes clicks, or its list row. */
    static void clickText(Activity screen, String text) {
        View view = find(screen.getWindow().getDecorView(), text);
        assertTrue(text + " not shown", view != null);
        while (view != null) {
            // A row with no listener of its own is clicked through performItemClick, with its
            // position and id, so the list's OnItemClickListener runs as it does for a real tap.
            if (view.getParent() instanceof AdapterView && !view.hasOnClickListeners()) {
                AdapterView<?> list = (AdapterView<?>) view.getParent();
                int position = list.getPositionForView(view);
                list.performItemClick(view, position, list.getItemIdAtPosition(position));
                break;
            }
            if (view.hasOnClickListeners()) {
                view.performClick();
                break;
            }
            // The decor view's parent is not a View, so the climb ends there with view set to
            // null.
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        // A null view means the climb passed the root without meeting anything clickable.
        assertTrue(text + " takes no click", view != null);
        // settle gives the click's posted work time to run before the test looks at the screen.
        settle(300);
    }

    /**
     * Depth-first in child order, returning the first match; a view that is GONE or INVISIBLE
     * hides its whole subtree, and contentEquals compares the CharSequence without calling
     * toString.
     */
    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
