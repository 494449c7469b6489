package com.priravan.market;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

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
import java.util.concurrent.TimeUnit;

import com.priravan.market.control.AppManager;

import marketserver.MarketServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the market-server replacement and points the app at it before each test; helpers to
 * open screens the way the app opens them and to read what they show.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class MarketTestBase {

    protected MarketServer server;

    /** The replacement's address, as http://127.0.0.1:port. */
    protected String baseUrl;

    @Before
    public void startServer() throws Exception {
        server = new MarketServer();
        baseUrl = server.start();
        MarketServer.pointAppAt(RuntimeEnvironment.getApplication(), baseUrl);
        freshProcess();
    }

    /**
     * Robolectric keeps static fields from test to test while each test gets a new application:
     * when the app's singletons belong to an earlier one, drops them (a static field of a class
     * holding an instance of it, in classes already initialised) and starts the app again, as a
     * new process would.
     */
    private void freshProcess() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Field context = AppManager.class.getDeclaredField("context");
        context.setAccessible(true);
        if (context.get(AppManager.getInstance(app)) == app) {
            return;
        }
        dropSingletons();
        app.onCreate();
        MarketServer.pointAppAt(app, baseUrl);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Drops the app's singletons: a static field of a class holding an instance of that class, in
     * the app's classes already initialised.
     */
    protected static void dropSingletons() throws Exception {
        Field theUnsafe = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
        theUnsafe.setAccessible(true);
        Object unsafe = theUnsafe.get(null);
        Method uninitialised = unsafe.getClass().getMethod("shouldBeInitialized", Class.class);
        ClassLoader loader = AppManager.class.getClassLoader();
        Path root = new File(loader.getResource("unnamed/AppPrefs.class").toURI()).toPath().getParent().getParent();
        List<String> names;
        try (Stream<Path> files = Files.walk(root)) {
            names = files.map(f -> root.relativize(f).toString()).filter(n -> n.endsWith(".class") && !n.contains("$"))
                    .map(n -> n.substring(0, n.length() - 6).replace(File.separatorChar, '.')).collect(Collectors.toList());
        }
        for (String name : names) {
            Class<?> c;
            try {
                c = Class.forName(name, false, loader);
            } catch (Throwable e) {
                continue;
            }
            if ((Boolean) uninitialised.invoke(unsafe, c)) {
                continue;
            }
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers()) && f.getType() == c) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
    }

    /** Writes the object to a parcel and reads it back with creator, as another component receives it. */
    protected static Object throughParcel(Parcelable object, Parcelable.Creator creator) {
        Parcel parcel = Parcel.obtain();
        object.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Object received = creator.createFromParcel(parcel);
        parcel.recycle();
        return received;
    }

    /** Runs the main looper while the app's background threads work, for about millis ms. */
    protected static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** Runs the looper until the condition holds or the time is up. */
    protected static boolean waitFor(long millis, java.util.function.BooleanSupplier condition) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            if (condition.getAsBoolean()) {
                return true;
            }
            settle(100);
        }
        return condition.getAsBoolean();
    }

    protected static <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Follows the next activity the given one started, opening it with its intent. */
    protected static Activity follow(Activity from) throws ClassNotFoundException {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            return null;
        }
        Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, next).setup().get();
    }

    /** The texts of the visible TextViews under the view. */
    protected static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText() != null) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
