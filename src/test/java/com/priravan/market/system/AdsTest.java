/*
 * Tests for the market's ads and bulletins, each driven against the stub server. The tests cover
 * the pop-up ad of a start, the exit ad on back, the floating banner on details, splash and
 * configured pictures, and the bulletin push. A test usually calls a manager to fetch from the
 * server, waits for the result, then builds the activity from the Intent the app started, via
 * Robolectric. It then clicks through and checks the next started Intent. The private started
 * helper consumes the application's queue of started activities, discarding what it skips. Because
 * of this, the order of calls to it decides which Intents a test can still see.
 */
package com.priravan.market.system;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.azyx.GoApkLoginAndRegister;
import com.azyx.R;
import com.priravan.market.MarketTestBase;
import com.priravan.market.control.AppManager;
import com.priravan.market.model.AppInfo;
import com.priravan.market.model.BackADInfo;
import com.priravan.market.ui.AppDetailsActivity;
import com.priravan.market.ui.ExitADActivity;
import com.priravan.market.ui.LocalPackageActivity;
import com.priravan.market.ui.MainActivity;
import com.priravan.market.ui.MarketBulletinDialog;
import com.priravan.market.ui.PopAdsActivity;
import com.priravan.market.ui.WebPageActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.util.List;

import marketserver.MarketServer;

import unnamed.AppPrefs;
import unnamed.AppSettings;
import unnamed.AppStorage;
import unnamed.BackAdManager;
import unnamed.ConfigImageCache;
import unnamed.FloatingBannerView;
import unnamed.GifMovieView;
import unnamed.PopAdManager;
import unnamed.PushManager2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Ads and bulletins: the pop-up ad of a start, the exit ad on back, the pop-up banner, the configured
 * pictures, the bulletin push's dialog.
 */
public class AdsTest extends MarketTestBase {

    /** Takes the started activities of the application until one of the class (null if none). */
    private static Intent started(Application app, Class<?> cls) {
        // Each getNextStartedActivity call removes one Intent from the queue, so non-matching
        // Intents are lost to later calls. When the queue runs out, the result is null.
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            // Intents with no component, such as implicit ones, are skipped.
            if (next.getComponent() != null && next.getComponent().getClassName().equals(cls.getName())) {
                return next;
            }
        }
        return null;
    }

    /** The first view of the class under root, depth first. */
    private static <T extends View> T find(View root, Class<T> cls) {
        // The root is checked first, so a root of the class is returned itself.
        if (cls.isInstance(root)) {
            return cls.cast(root);
        }
        // The loop's condition also guards non-groups: for a plain View it runs zero times and the
        // method returns null.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), cls);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static View button(Activity activity, String text) {
        // Only touchable views are searched. The first TextView whose text equals the label
        // exactly is returned, or null if none does.
        for (View v : activity.getWindow().getDecorView().getTouchables()) {
            if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
                return v;
            }
        }
        return null;
    }

    private static void pressBack(Activity activity) {
        // Back is delivered as a down event followed by an up event, as a real key press is.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void anAdFetchedAtOneStartPopsUpAtTheNextAndItsClickOpensTheApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Registers the cache directory with 100000 blocks, 50000 of them free and available, so
        // space checks on it find room.
        ShadowStatFs.registerStats(app.getCacheDir(), 100000, 50000, 50000);
        AppPrefs.getInstance(app).markRecommendInstalled(); // the new-phone page was shown at an earlier start
        // The ad is fetched here, and it should pop up only at the next start, driven below.
        PopAdManager.getInstance(app).refreshAds();
        assertFalse(server.requests("POP_AD").isEmpty());

        follow(Robolectric.buildActivity(GoApkLoginAndRegister.class).setup().get());
        // A one-element array lets the lambda store the Intent it finds.
        Intent[] pop = new Intent[1];
        // The start opens other screens too; started discards those while polling for up to 15 s.
        assertTrue(waitFor(15000, () -> (pop[0] = started(app, PopAdsActivity.class)) != null));
        PopAdsActivity ad = Robolectric.buildActivity(PopAdsActivity.class, pop[0]).setup().get();
        // The first ImageView on the ad is its picture, and clicking it both closes the ad and
        // opens the advertised app.
        find(ad.getWindow().getDecorView(), ImageView.class).performClick();
        assertTrue(ad.isFinishing());
        Intent details = started(app, AppDetailsActivity.class);
        // 1004 is the app id the stub server gives this ad.
        assertEquals(1004, ((AppInfo) details.getParcelableExtra("EXTRA_DATA")).getAid());
        // An ad pops up once.
        assertFalse(PopAdManager.getInstance(app).loadCachedAd());
    }

    @Test
    public void backOnTheMainScreenShowsTheExitAdWhoseButtonOpensTheApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The fetch saves the ad's picture under a name taken from the title's hashCode, as the
        // next lines rebuild.
        BackAdManager.getInstance(app).refresh();
        assertFalse(server.requests("BACK_AD").isEmpty());
        // saved where the exit ad reads it (the start's own fetch may be saving it over again)
        File image = new File(AppStorage.getScreenshotPath(app, "" + "One more puzzle?".hashCode()));
        // Saving is asynchronous, so the file is polled for up to 5 s.
        assertTrue(waitFor(5000, image::exists));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        pressBack(main);
        // The first back does not close the main screen; it opens the exit ad instead.
        assertFalse(main.isFinishing());
        Intent exit = started(app, ExitADActivity.class);
        ExitADActivity ad = Robolectric.buildActivity(ExitADActivity.class, exit).setup().get();
        List<String> shown = texts(ad.getWindow().getDecorView());
        assertTrue(shown.contains("Slide blocks, clear lines"));
        assertTrue(shown.contains("Block Logic"));
        // The ad's button behaves like the pop-up's picture: it closes the ad and opens the app,
        // here id 1007.
        ad.findViewById(R.id.btn_ad).performClick();
        assertTrue(ad.isFinishing());
        Intent details = started(app, AppDetailsActivity.class);
        assertEquals(1007, ((AppInfo) details.getParcelableExtra("EXTRA_DATA")).getAid());
    }

    @Test
    public void exitAdKeepsItsDurationTypeAndPositionThroughAParcel() {
        BackADInfo ad = new BackADInfo();
        ad.setTitle("One more puzzle?");
        ad.setContent("{}");
        ad.setDuration(5000);
        ad.setAdType(2);
        ad.setAdPosition(3);
        // The ad is written to a Parcel and read back through CREATOR, so each field below checks
        // one write and read.
        BackADInfo received = (BackADInfo) throughParcel(ad, BackADInfo.CREATOR);

        assertEquals("One more puzzle?", received.getTitle());
        assertEquals("{}", received.getContent());
        assertEquals(5000, received.getDuration());
        assertEquals(2, received.getAdType());
        assertEquals(3, received.getAdPosition());
    }

    /** A back on the exit ad within 3 s of the main screen's exits the market, a later one only closes the ad. */
    @Test
    public void backTwiceQuicklyExitsTheMarket() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BackAdManager.getInstance(app).refresh();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        pressBack(main);
        Intent exit = started(app, ExitADActivity.class);
        // The exit Intent carries the main screen's press time, so a back at once falls inside 3 s
        // and finishes the main screen as well.
        pressBack(Robolectric.buildActivity(ExitADActivity.class, exit).setup().get());
        assertTrue(main.isFinishing());

        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The same Intent is reused with a press time 5 s back, beyond the 3 s window, so this
        // back closes only the ad.
        exit.putExtra("EXTRA_LASTPRESSTIME", System.currentTimeMillis() - 5000);
        ExitADActivity late = Robolectric.buildActivity(ExitADActivity.class, exit).setup().get();
        pressBack(late);
        assertTrue(late.isFinishing());
        assertFalse(again.isFinishing());
    }

    /** The start's POP_BANNER floats on an app's details page; closed, it stays away. */
    @Test
    public void theStartsPopBannerFloatsOnTheDetailsUntilClosed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Fetches the banners that a start would fetch.
        AppManager.getInstance(app).loadPopBanners();
        assertFalse(server.requests("POP_BANNER").isEmpty());
        AppInfo info = new AppInfo();
        info.setAid(1001);
        info.setPackageName("org.example.notes");
        Intent intent = new Intent(app, AppDetailsActivity.class).putExtra("EXTRA_DATA_TYPE", 1).putExtra("EXTRA_DATA", info);
        AppDetailsActivity details = open(AppDetailsActivity.class, intent);
        GifMovieView[] gif = new GifMovieView[1];
        // Waits up to 8 s until the banner's GifMovieView is attached and its picture has loaded.
        assertTrue(waitFor(8000, () -> (gif[0] = find(details.getWindow().getDecorView(), GifMovieView.class)) != null
                && gif[0].getDrawable() != null));
        FloatingBannerView banner = (FloatingBannerView) gif[0].getParent();

        banner.getChildAt(banner.getChildCount() - 1).performClick(); // its close button
        // After closing, the gif is detached from any parent.
        assertNull(gif[0].getParent());
        AppDetailsActivity again = open(AppDetailsActivity.class, intent);
        // A new details page gets 2 s in which the banner would appear if it were still shown.
        settle(2000);
        assertNull(find(again.getWindow().getDecorView(), GifMovieView.class));
    }

    /** A start keeps the picture of every splash ad that the servers list, for the splash of a later start. */
    @Test
    public void everySplashPictureFetchedAtAStartIsKept() throws Exception {
        // A second splash entry, id 2, is added to the stub catalogue. The server is restarted
        // with it and the app is pointed at the new base URL.
        JSONObject catalogue = MarketServer.loadCatalogue("stubs/marketserver/catalogue.json");
        catalogue.getJSONArray("splash").put(new JSONObject().put("id", 2).put("color", "#C0392B").put("title", "Hello"));
        server.stop();
        server = new MarketServer(catalogue);
        String base = server.start();
        MarketServer.pointAppAt(RuntimeEnvironment.getApplication(), base);
        // Mounted external storage with registered free space, so the pictures can be written
        // there.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        follow(Robolectric.buildActivity(GoApkLoginAndRegister.class).setup().get());
        // Each picture's file name is the hashCode of its URL, e.g. base + "/img/splash/2.png" for
        // id 2, appended to the screen directory. The id is the assert's message, naming which
        // picture is missing.
        for (String id : new String[] {"1", "2"}) {
            File picture = new File(AppStorage.getScreenDirectory() + (base + "/img/splash/" + id + ".png").hashCode());
            assertTrue(id, waitFor(15000, picture::exists));
        }
    }

    /** The start's GET_CONFIGURED_IMG: the first empty list fetches the configured picture, the next shows it. */
    @Test
    public void anEmptyListShowsTheConfiguredPicture() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ConfigImageCache images = ConfigImageCache.getInstance(app);
        // Loads the configuration, which lists the picture to show for an empty list.
        images.refreshConfig(true);
        assertFalse(server.requests("GET_CONFIGURED_IMG").isEmpty());
        // The first opening of the empty list starts the picture's fetch, and the screen does not
        // yet show it.
        open(LocalPackageActivity.class, new Intent(app, LocalPackageActivity.class));
        assertTrue(waitFor(5000, () -> images.getImage(1, false) != null));

        LocalPackageActivity screen = open(LocalPackageActivity.class, new Intent(app, LocalPackageActivity.class));
        // The second opening shows the cached Drawable itself, the same instance getImage returns.
        assertSame(images.getImage(1, false), ((ImageView) screen.findViewById(R.id.img_icon)).getDrawable());
    }

    @Test
    public void aBulletinPushOpensItsDialogWhoseButtonOpensThePage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The server queues a bulletin push whose "page" value decides the URL opened later.
        server.queuePush(new JSONObject().put("id", 78).put("title", "Maintenance tonight").put("text", "From 2 to 3")
                .put("bulletin", "Downloads pause for an hour.").put("button", "Details").put("page", "about"));
        // Push messages are enabled in settings before the push is triggered.
        AppSettings.getInstance(app).setPushMessage(true);
        PushManager2.getInstance(app).onPushTrigger(System.currentTimeMillis());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification[] bulletin = new Notification[1];
        assertTrue(waitFor(8000, () -> {
            // Each poll runs the pending services, which fetch the push and post its notification.
            // The bulletin is picked out by its ticker text.
            DesktopFolderTest.runServices(app);
            for (Notification n : shadowOf(nm).getAllNotifications()) {
                if ("Maintenance tonight".contentEquals(n.tickerText)) {
                    bulletin[0] = n;
                }
            }
            return bulletin[0] != null;
        }));
        // Stops the push keyed "KEY_AD_PUSH" once its notification is captured.
        PushManager2.getInstance(app).stopPush("KEY_AD_PUSH", 4);
        Intent click = shadowOf(bulletin[0].contentIntent).getSavedIntent();
        // The notification's Intent wraps a main Intent, which wraps the child Intent that opens
        // the dialog.
        Intent child = ((Intent) click.getParcelableExtra("EXTRA_MAIN_INTENT")).getParcelableExtra("EXTRA_CHILD_INTENT");
        assertEquals(MarketBulletinDialog.class.getName(), child.getComponent().getClassName());

        MarketBulletinDialog dialog = Robolectric.buildActivity(MarketBulletinDialog.class, child).setup().get();
        List<String> shown = texts(dialog.getWindow().getDecorView());
        assertTrue(shown.contains("Maintenance tonight"));
        assertTrue(shown.contains("Downloads pause for an hour."));
        button(dialog, "Details").performClick();
        assertTrue(dialog.isFinishing());
        Intent page = started(app, WebPageActivity.class);
        // The page "about" becomes the server's base URL plus "/page/about".
        assertEquals(server.getBaseUrl() + "/page/about", page.getStringExtra("EXTRA_URL"));
    }

    /** A bulletin without its data (a dialog opened bare) shows nothing to open: its button only closes it. */
    @Test
    public void aBulletinWithoutDataOnlyCloses() throws Exception {
        MarketBulletinDialog dialog = Robolectric.buildActivity(MarketBulletinDialog.class,
                new Intent(RuntimeEnvironment.getApplication(), MarketBulletinDialog.class)).setup().get();
        button(dialog, "OK").performClick();
        assertTrue(dialog.isFinishing());
        // With no data, the OK button closes the dialog and nothing else is started.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
