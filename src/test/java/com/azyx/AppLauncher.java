/*
 * Runs the app in one Robolectric test. A local server stands in for the market, and the launcher
 * activity is set up. The first activity it asked for is built with that intent. The main looper
 * is then pumped before the screen's view tree is printed and drawn. Output goes only to standard
 * output and one PNG file, and the server is stopped last.
 */
package com.azyx;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import marketserver.MarketServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command: does the host's part and no more. It starts the market-server
 * replacement and points the app at it, builds the real application from the manifest, launches
 * the launcher activity, follows it to the screen it opens, runs the
 * main looper for a moment, prints the texts on screen and writes target/start-screen.png.
 * Run with: mvn -B test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        MarketServer server = new MarketServer();
        String base = server.start();
        System.out.println("Market server replacement at " + base);
        // The app is pointed at the server before the launcher is built, so the launcher's first
        // requests already reach it.
        MarketServer.pointAppAt(RuntimeEnvironment.getApplication(), base);
        Activity launcher = Robolectric.buildActivity(GoApkLoginAndRegister.class).setup().get();
        Activity shown = launcher;
        Intent next = shadowOf(launcher).getNextStartedActivity();
        // Only the first started intent is followed. When there is none, the launcher itself is
        // the screen printed and drawn.
        if (next != null) {
            // The class is loaded by name from the intent's component. asSubclass throws
            // ClassCastException if it is not an Activity.
            Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            shown = Robolectric.buildActivity(cls, next).setup().get();
        }
        // 40 rounds, each advancing the looper by 250 ms and sleeping 100 ms of real time: about
        // four seconds of waiting and ten seconds of looper time, so background work can post its
        // results.
        for (int i = 0; i < 40; i++) {
            ShadowLooper.idleMainLooper(250, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(100);
        }
        View root = shown.getWindow().getDecorView();
        System.out.println("Screen: " + shown.getClass().getName());
        printTexts(root);
        // The decor view has no real window to size it, so it is measured EXACTLY and laid out at
        // a fixed 480x800.
        int w = 480, h = 800;
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // With native graphics mode on the class, drawing puts real pixels into the bitmap.
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory. FileOutputStream throws if the target
        // directory does not exist.
        File out = new File("target/start-screen.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Wrote " + out.getAbsolutePath());
        server.stop();
    }

    private static void printTexts(View view) {
        // An invisible or gone view is skipped together with its whole subtree, and empty texts
        // are not printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                System.out.println("  text: " + text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
