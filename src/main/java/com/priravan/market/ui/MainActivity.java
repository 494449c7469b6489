/*
 * Hosts the market's home screen. onCreate builds a vertical layout of search bar, page container
 * and a five-column navigation grid, stacks a splash view over it in a frame, goes fullscreen and
 * shows tab 0. Intents that arrive while the splash is up are parked in pendingIntent and
 * dispatched only after dismissStartupOverlay removes the splash, restores the window and marks
 * the screen active; later intents go straight to handleIntent. Other classes reach the live
 * instance through the static sInstance, set in onCreate and cleared in onDestroy under the class
 * lock, and through static accessors that read or write its fields. selectTab swaps the page in
 * the container and drives its pause, start, load and resume calls.
 */
package com.priravan.market.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priravan.market.app.MarketApplication;
import com.priravan.market.control.AppManager;
import com.priravan.market.model.CategoryInfo;
import com.azyx.R;

import org.json.JSONArray;

import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.ActionBarView;
import unnamed.AppPrefs;
import unnamed.AppsTabPage;
import unnamed.DialogHolder;
import unnamed.GameTabPager;
import unnamed.Logger;
import unnamed.MainActivityInitRunnable;
import unnamed.MainInitPoster;
import unnamed.ManageGroup;
import unnamed.MarketActivity;
import unnamed.NavigationAdapter;
import unnamed.PendingIntentDispatcher;
import unnamed.PendingIntentHandler;
import unnamed.PostCreateTask;
import unnamed.RankTabGroup;
import unnamed.SearchBarItem;
import unnamed.SerialTaskExecutor;
import unnamed.SplashView;
import unnamed.TabChangeListener;
import unnamed.TabPagerAdapter2;
import unnamed.TabSelectedTask;
import unnamed.TabbedHomePage;
import unnamed.TitleUpdater;

/**
 * The home screen: the splash overlay first, then the five tabs (home, apps, games, rank,
 * manage) under the search bar, with the navigation bar at the bottom.
 */
public class MainActivity extends MarketActivity implements TabChangeListener,
        AdapterView.OnItemClickListener {

    /**
     * Indexed by tab position in the same order as pages and TAB_LABELS; the length of TAB_ICONS
     * also sets the navigation grid's column count.
     */
    private static final int[] TAB_ICONS = {R.drawable.ic_navi_home, R.drawable.ic_navi_apps,
            R.drawable.ic_navi_games, R.drawable.ic_navi_rank, R.drawable.ic_navi_manage};
    private static final int[] TAB_LABELS = {R.string.navi_home, R.string.navi_apps,
            R.string.navi_games, R.string.navi_rank, R.string.navi_manage};

    /**
     * Written and cleared under the MainActivity class lock; getInstanceSync reads it under that
     * lock, getInstance reads it without.
     */
    private static MainActivity sInstance;
    /**
     * Starts false; this class only hands it out through getTaskRunningFlag.
     */
    private static final AtomicBoolean sTaskRunning = new AtomicBoolean(false);

    public ActionBarView searchBar;
    private LinearLayout rootLayout;
    private FrameLayout pageContainer;
    private FrameLayout overlayFrame;
    private GridView navigationView;
    private NavigationAdapter navigationAdapter;
    private SplashView splashView;
    /**
     * One page per tab, all built in onCreate; the index matches the navigation grid position and
     * the TAB_ICONS entry.
     */
    private final TabPagerAdapter2[] pages = new TabPagerAdapter2[5];
    /**
     * Stays -1 until the first selectTab, so onResume and onPause make no page calls before a page
     * is shown.
     */
    private int currentTab = -1;
    private DialogHolder manageBubble;
    private DialogHolder rankBubble;
    private String defaultKeyword;
    private boolean defaultKeywordLoaded;
    private long lastDownloadCheckTime;
    private View uninstallTip;
    /**
     * Becomes true in dismissStartupOverlay and is not reset anywhere in this class.
     */
    private boolean active;
    /**
     * Intent parked while the splash is showing; dismissStartupOverlay dispatches it and clears
     * it.
     */
    private Intent pendingIntent;
    private String[] pluginServer;
    /**
     * Set by dismissOverlayOnUi before the main thread removes the splash; volatile so
     * isOverlayHidden sees the change from another thread.
     */
    private volatile boolean overlayLeaving;

    public static MainActivity getInstance() {
        return sInstance;
    }

    public static synchronized MainActivity getInstanceSync() {
        return sInstance;
    }

    public static AtomicBoolean getTaskRunningFlag() {
        return sTaskRunning;
    }

    public static void runSingleTask(MainActivity activity) {
        // Runs the task through AppManager with the activity as its context.
        AppManager.getInstance(activity).runPendingTask();
    }

    public static DialogHolder getManageBubble(MainActivity activity) {
        return activity.manageBubble;
    }

    public static void setPrimaryDialog(MainActivity activity, DialogHolder item) {
        activity.manageBubble = item;
    }

    public static void setSecondaryDialog(MainActivity activity, DialogHolder item) {
        activity.rankBubble = item;
    }

    public static View[] getPages(MainActivity activity) {
        return activity.pages;
    }

    public static int[] getTabIcons(MainActivity activity) {
        return TAB_ICONS;
    }

    public static int[] getTabLabels(MainActivity activity) {
        return TAB_LABELS;
    }

    /**
     * Shows the count of updates on the manage tab's bubble.
     */
    public static void setCurrentTab(MainActivity activity, int updateCount) {
        // Posted, so the bubble changes on the UI thread; BubbleUpdater receives the activity and
        // the count.
        activity.post(new unnamed.BubbleUpdater(activity, updateCount));
    }

    public static String getDefaultKeyword(MainActivity activity) {
        return activity.defaultKeyword;
    }

    /**
     * One of the default keywords, picked at random, becomes the search hint.
     */
    public static void setDefaultKeyword(MainActivity activity, List keywords) {
        if (keywords == null || keywords.isEmpty()) {
            activity.defaultKeyword = null;
        } else {
            // Example: with three keywords nextInt(3) yields 0, 1 or 2 and that item becomes the
            // hint; String.valueOf turns a non-string item into text.
            activity.defaultKeyword = String.valueOf(keywords.get(new Random().nextInt(keywords.size())));
        }
    }

    public static void setDefaultKeywordLoaded(MainActivity activity, boolean loaded) {
        activity.defaultKeywordLoaded = loaded;
    }

    public static void updateSearchHint(MainActivity activity) {
        activity.post(new TitleUpdater(activity));
    }

    /**
     * Asks the server for the keyword lists, then shows a default keyword as the search hint.
     */
    public static void requestKeywords(MainActivity activity) {
        // splashView is null once the overlay is gone, so the start-up tasks run only while the
        // splash is still shown.
        if (activity.splashView != null) {
            activity.splashView.runStartupTasks();
        }
        activity.post(new MainInitPoster(activity));
    }

    public static void startBookShelfActivity(MainActivity activity) {
        Intent intent = activity.getIntent();
        // Only an intent flagged EXTRA_TO_EBOOK opens the e-book category; the category id comes
        // from AppPrefs.
        if (intent != null && intent.getBooleanExtra("EXTRA_TO_EBOOK", false)) {
            Intent ebook = new Intent(activity, EbookCategoryActivity.class);
            ebook.putExtra("EXTRA_TO_EBOOK", true);
            CategoryInfo category = new CategoryInfo();
            category.setId(AppPrefs.getInstance(activity).getEbookCategoryId());
            ebook.putExtra("EXTRA_DATA", category);
            activity.startActivity(ebook);
        }
    }

    /**
     * The tab task calls this from its worker; the tab's views change on the UI thread.
     */
    public static void handleTabIntent(final MainActivity activity, final int index) {
        // selectTab ignores out-of-range and already-current indexes, so a stale index from the
        // worker changes nothing.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                activity.selectTab(index);
            }
        });
    }

    public static void dismissStartupOverlay(MainActivity activity) {
        // The null check turns a second call into a no-op, so the parked intent is dispatched at
        // most once.
        if (activity.splashView != null) {
            activity.overlayFrame.removeView(activity.splashView);
            activity.splashView = null;
            setFullscreen(activity, false);
            activity.active = true;
            if (activity.pendingIntent != null) {
                // Posted rather than handled inline, and the field is cleared so the same intent
                // is never dispatched again.
                activity.post(new PendingIntentDispatcher(activity.pendingIntent));
                activity.pendingIntent = null;
            }
        }
    }

    public static void setFullscreen(MainActivity activity, boolean fullscreen) {
        if (fullscreen) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public static void setLastDownloadCheckTime(MainActivity activity, long time) {
        activity.lastDownloadCheckTime = time;
    }

    /**
     * Host and port of the server the battle plug-in is loaded from, null when none is set.
     */
    public static String[] getStoredApps(MainActivity activity) {
        return activity.pluginServer;
    }

    /**
     * Hands an intent to the live main screen, or starts the main screen with it. An intent that
     * wraps the main screen's intent in EXTRA_MAIN_INTENT is unwrapped first.
     */
    public static void dispatchIntent(Context context, Intent intent) {
        // Example: an intent carrying EXTRA_MAIN_INTENT is replaced by that inner intent; an
        // intent without it is used as it is.
        Intent main = intent.getParcelableExtra("EXTRA_MAIN_INTENT");
        if (main == null) {
            main = intent;
        }
        MainActivity activity = getInstanceSync();
        // A finishing instance counts as absent, so the intent starts a fresh MainActivity instead
        // of going to a screen that is closing.
        if (activity != null && !activity.isFinishing()) {
            activity.post(new PendingIntentHandler(activity, main));
        } else {
            main.setClass(context, MainActivity.class);
            // NEW_TASK is needed because context need not be an activity, and Android requires it
            // when starting an activity from a non-activity context.
            main.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(main);
        }
    }

    /**
     * Switches to TAB_INDEX/PAGE_INDEX, closes the screens above when asked, then opens the child.
     */
    public static void handleIntent(MainActivity activity, Intent intent) {
        if (intent == null) {
            return;
        }
        // Done before the tab switch, so the chosen tab is what shows once the screens above are
        // gone.
        if (intent.getBooleanExtra("EXTRA_CLEAR_TOP", false)) {
            MarketActivity.finishAll(activity);
        }
        if (intent.hasExtra("TAB_INDEX")) {
            // PAGE_INDEX defaults to 0 when the intent carries only TAB_INDEX.
            activity.showPage(intent.getIntExtra("TAB_INDEX", 0), intent.getIntExtra("PAGE_INDEX", 0));
        }
        Intent child = intent.getParcelableExtra("EXTRA_CHILD_INTENT");
        if (child != null) {
            activity.startActivity(child);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Published under the same class lock that getInstanceSync and onDestroy take.
        synchronized (MainActivity.class) {
            sInstance = this;
        }
        rootLayout = new LinearLayout(this);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        SearchBarItem bar = new SearchBarItem(this);
        bar.setListener(this);
        bar.setQrCodeVisible(View.VISIBLE);
        searchBar = bar;
        rootLayout.addView(searchBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                getDimensionPixel(R.dimen.action_bar_height)));
        pageContainer = new FrameLayout(this);
        // Height 0 with weight 1 gives the page container all the space left between the search
        // bar and the navigation bar.
        rootLayout.addView(pageContainer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        navigationView = new GridView(this);
        navigationView.setNumColumns(TAB_ICONS.length);
        navigationAdapter = new NavigationAdapter(this);
        navigationView.setAdapter(navigationAdapter);
        navigationView.setOnItemClickListener(this);
        rootLayout.addView(navigationView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                getDimensionPixel(R.dimen.navi_bar_height)));

        pages[0] = new TabbedHomePage(this, true);
        pages[1] = new AppsTabPage(this, false);
        pages[2] = new GameTabPager(this, false);
        pages[3] = new RankTabGroup(this, false);
        pages[4] = new ManageGroup(this, true);

        // The splash is added after rootLayout, so it draws on top of the tabs until it is
        // removed.
        overlayFrame = new FrameLayout(this);
        overlayFrame.addView(rootLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        splashView = new SplashView(this);
        overlayFrame.addView(splashView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        setContentView(overlayFrame);
        // Fullscreen lasts until dismissStartupOverlay clears the flag.
        setFullscreen(this, true);

        Intent intent = getIntent();
        // Only intents that ask for a tab or a child screen are parked for after the splash; any
        // other launch intent is dropped here.
        if (intent != null && (intent.hasExtra("TAB_INDEX") || intent.hasExtra("EXTRA_CHILD_INTENT"))) {
            pendingIntent = intent;
        }
        // Tab 0 is attached beneath the splash so it is ready when the splash goes.
        selectTab(0);
        // The splash starts only when checkDebugDisclaimer returns true.
        if (splashView.checkDebugDisclaimer()) {
            splashView.start();
        }
        // Further start-up work is queued on SerialTaskExecutor, in order with the other tasks it
        // runs.
        SerialTaskExecutor.execute(new PostCreateTask(this));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the new intent, which startBookShelfActivity reads.
        setIntent(intent);
        // While the splash shows, a newer intent replaces any parked one, so only the latest is
        // dispatched.
        if (splashView != null) {
            pendingIntent = intent;
        } else {
            handleIntent(this, intent);
        }
    }

    @Override
    public Dialog onCreateDialog(int id, Bundle args) {
        // The splash gets the first chance to build the dialog; a null result falls through to the
        // base class.
        if (splashView != null) {
            Dialog dialog = splashView.createDialog(id, args);
            if (dialog != null) {
                return dialog;
            }
        }
        return super.onCreateDialog(id, args);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the visible tab is resumed or paused; the other pages are left alone.
        if (currentTab >= 0) {
            pages[currentTab].onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (currentTab >= 0) {
            pages[currentTab].onPause();
        }
    }

    @Override
    public void onDestroy() {
        // Every page is destroyed, whether shown or not; the null check covers a page that was
        // never built.
        for (TabPagerAdapter2 page : pages) {
            if (page != null) {
                page.onDestroy();
            }
        }
        synchronized (MainActivity.class) {
            // Cleared only if no newer instance has replaced it, because a new MainActivity can be
            // created before this one is destroyed.
            if (sInstance == this) {
                sInstance = null;
            }
        }
        super.onDestroy();
    }

    /**
     * With an exit ad stored, back opens it; a second back there within 3 s exits the market.
     */
    @Override
    protected boolean onBackKeyPressed() {
        // Without a stored ad, the base class handles back as usual.
        com.priravan.market.model.BackADInfo ad = unnamed.BackAdManager.getInstance(this).getAd();
        if (ad == null) {
            return super.onBackKeyPressed();
        }
        Intent intent = new Intent(this, ExitADActivity.class);
        intent.putExtra("EXTRA_BACKAD", ad);
        // The press time goes along so the ad screen can time the 3 s window for a second back.
        intent.putExtra("EXTRA_LASTPRESSTIME", System.currentTimeMillis());
        startActivity(intent);
        // Returning true marks the back key as handled.
        return true;
    }

    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // A tap on the tab already shown is passed to that page with its selection code instead of
        // switching.
        if (position == currentTab) {
            pages[position].onCurrentTabClicked(pages[position].getSelectionCode());
        } else {
            // TabSelectedTask is queued first, but selectTab runs at once on this thread, so the
            // switch does not wait for the task.
            SerialTaskExecutor.execute(new TabSelectedTask(this, position));
            selectTab(position);
        }
    }

    public void onAvatarClick() {
        Intent intent = new Intent(this, AccountPersonalActivity.class);
        startActivity(intent);
    }

    private void selectTab(int index) {
        // Out-of-range and repeated indexes are ignored, so callers need not check them.
        if (index < 0 || index >= pages.length || index == currentTab) {
            return;
        }
        if (currentTab >= 0) {
            pages[currentTab].onPause();
        }
        // Order matters: the old page is paused before it leaves the container, and the new one
        // gets start, page-loaded and resume only after it is attached and currentTab is updated.
        pageContainer.removeAllViews();
        pageContainer.addView(pages[index], new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        currentTab = index;
        navigationView.setSelection(index);
        pages[index].onStart();
        pages[index].onPageLoaded();
        pages[index].onResume();
    }

    public void showPage(int tab, int page) {
        selectTab(tab);
        // When tab is already current, selectTab returns early but setSelectedTab still runs; the
        // bounds check keeps it from indexing past pages.
        if (tab >= 0 && tab < pages.length) {
            pages[tab].setSelectedTab(page, false);
        }
    }

    public void showPageWithIntent(int tab, int page, Intent child) {
        showPage(tab, page);
        if (child != null) {
            startActivity(child);
        }
    }

    /**
     * Leaves the main screen on the home tab, ready to be shown when the screens above close.
     */
    public void prepareGoHome(boolean silent) {
        showPage(0, 0);
    }

    public void updateMenuVisibility(boolean visible) {
        if (searchBar != null) {
            searchBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * True from the moment the splash is told to go: the start-up tasks, which the splash queues
     * on their worker before the main thread removes it, then show their screens over the tabs.
     */
    public boolean isOverlayHidden() {
        return overlayLeaving || splashView == null;
    }

    public void dismissOverlayOnUi() {
        // Set before posting, so isOverlayHidden reports true at once, before the posted runnable
        // runs.
        overlayLeaving = true;
        post(new MainActivityInitRunnable(this));
    }

    /**
     * True once the splash has given way to the tabs.
     */
    public boolean isActivityActive() {
        return active;
    }

    public void setBrowserDownloadPath(JSONArray paths) {
        AppPrefs.getInstance(this).setBrowserDownloadPath(paths);
    }

    public ViewGroup getRootLayout() {
        return rootLayout;
    }

    public View getNavigationView() {
        return navigationView;
    }

    public View getNaviBar() {
        return navigationView;
    }

    public TabbedHomePage getHomePage() {
        return (TabbedHomePage) pages[0];
    }

    public boolean hasUninstallTip() {
        return uninstallTip != null;
    }

    public void showUninstallTip() {
        // A second call while the tip is shown adds nothing.
        if (uninstallTip == null) {
            TextView tip = new TextView(this);
            tip.setText(R.string.uninstall_tip);
            tip.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The tip is removed before the installed-apps screen opens.
                    removeUninstallTip();
                    startActivity(new Intent(MainActivity.this, AppInstalledActivity.class));
                }
            });
            uninstallTip = tip;
            // FrameLayout stacks children in order, so the tip draws over the current page.
            pageContainer.addView(tip, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        }
    }

    public void removeUninstallTip() {
        if (uninstallTip != null) {
            pageContainer.removeView(uninstallTip);
            uninstallTip = null;
        }
    }

    /**
     * Puts the market's shortcut on the desktop once.
     */
    public void checkInstallShortcut() {
        AppPrefs prefs = AppPrefs.getInstance(this);
        // The flag is saved only after the shortcut is created, so the shortcut is made once for
        // as long as the stored flag lasts.
        if (!prefs.isShortcutCreated()) {
            ((MarketApplication) getApplication()).createMarketShortcut();
            prefs.setShortcutCreated(true);
        }
    }
}
