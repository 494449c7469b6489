/*
 * Base activity for the app's screens. It keeps process-wide registries: a synchronized list of
 * every live instance (added in onCreate, removed in onDestroy), the currently resumed instance,
 * and a static SparseArray of shown dialogs keyed by id, plus a per-instance map of the dialogs
 * each activity showed itself. Every dialog show or dismiss method checks whether it runs on the
 * UI thread; if not, it posts a runnable to this activity carrying the same arguments. onDismiss
 * prunes both maps and, once no dialog remains here or in DialogActivity, drains a shared queue of
 * deferred runnables. setContentView wraps the content in a FrameLayout so a cover view or a
 * flying icon can be layered on top; while a cover is present, key and touch events are swallowed
 * until a release hides it.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.SparseArray;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.priravan.market.app.DaemonService;
import com.priravan.market.app.GamePushService;
import com.priravan.market.app.MarketApplication;
import com.priravan.market.app.PushService;
import com.priravan.market.app.RecentGameService;
import com.priravan.market.app.SilentDaemonService;
import com.priravan.market.control.AppManager;
import com.priravan.market.model.MarketUpdateInfo;
import com.priravan.market.ui.DialogActivity;
import com.priravan.market.ui.MainActivity;
import com.priravan.market.ui.SearchActivity;
import com.priravan.market.ui.ShortBarActivity;
import com.azyx.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Subclasses inherit the shared registries and dialog helpers; every instance registers itself in
 * onCreate, so the static helpers only see activities of this type.
 */
@SuppressLint("NewApi")
public abstract class MarketActivity extends BaseThemeActivity implements
        DialogInterface.OnDismissListener {

    /**
     * Returns the shared synchronized list itself rather than a copy, so a caller that iterates it
     * must synchronize on it or copy it first, as the static helpers here do.
     */
    public List getAllActivity() {
        return sActivities;
    }

    /**
     * The cast throws ClassCastException if the process's Application is not a MarketApplication.
     */
    public MarketApplication getMarketApplication() {
        return (MarketApplication) super.getApplication();
    }

    /**
     * Key strings exposed to other classes; no method of this class reads them.
     */
    public static final String DIALOG_MSG = "MSG";

    public static final String DIALOG_TITLE = "TITLE";

    public static final String DIALOG_POSITIVE_TEXT = "OK_TXT";

    public static final String DIALOG_POSITIVE_LISTENER = "OK_LISTENER";

    public static final String DIALOG_NEGATIVE_TEXT = "CANCEL_TXT";

    public static final String DIALOG_NEGATIVE_LISTENER = "CANCEL_LISTENER";

    /**
     * Dialog ids key sShowingDialogs. onCreateDialog here builds only DIALOG_NO_CONNECTIVITY and
     * DIALOG_EXIT, DIALOG_PROCESSING keys the loading dialog, and DIALOG_COMMON_CONFIRM is the
     * default confirm key. Because an id is a map key, names sharing a value (14 and 15 each
     * appear twice below) occupy the same entry, and showing one replaces the other's tracking.
     */
    public static final int DIALOG_NO_CONNECTIVITY = 0;
    public static final int DIALOG_EXIT = 1;
    public static final int DIALOG_PROCESSING = 2;
    public static final int DIALOG_SERVICE_ERROR = 3;
    public static final int DIALOG_APK_NOT_FOUND = 4;
    public static final int DIALOG_SHARE = 5;
    public static final int DIALOG_COMMON_CONFIRM = 6;
    public static final int DIALOG_APP_INCOMPATIBLE = 7;
    public static final int DIALOG_DIFFERENT_SIGNATURE = 8;
    public static final int DIALOG_NO_SDCARD = 9;
    public static final int DIALOG_ABNORMAL_FILE_MAY_CAUSE_INSTALL_FAIL = 10;
    public static final int DIALOG_EBOOK_SHOTCUT_TIPS = 11;
    public static final int DIALOG_SLIENT_UPDATE_TIPS = 12;
    public static final int DIALOG_LAST_ID = 13;
    public final static int DIALOG_LOGIN_PROGRESS = 14;
    public final static int DIALOG_REGISTER_PROGRESS = 15;
    public static final int DIALOG_SDK_VERSION_UNMATCH = 14;
    public static final int DIALOG_PROGRESS = 16;
    public static final int DIALOG_MOBILE_NETWORK_CONTINUE_ALL = 15;
    /**
     * Set in onResume and cleared in onPause, so it is null in the gap between one activity
     * pausing and the next resuming.
     */
    private static MarketActivity sForegroundActivity = null;
    /**
     * Only instances that are not DialogActivity set or clear this field; a DialogActivity
     * resuming or pausing leaves it unchanged.
     */
    private static MarketActivity sForegroundActivityExceptDialog = null;

    /**
     * Every live instance in creation order. getCurrentActivity treats the last element as the top
     * of the stack, so the order is relied on.
     */
    private static List sActivities = Collections
            .synchronizedList(new LinkedList());

    /**
     * Static and shared by all activities: maps a dialog id to the Dialog showing under it,
     * whichever activity showed it.
     */
    static SparseArray sShowingDialogs = new SparseArray();

    /**
     * Per-instance map holding the same entries this activity put into sShowingDialogs, so
     * dismissAllSelfDialogSafe in onDestroy can remove only its own dialogs from the shared map.
     */
    SparseArray sSelfShowingDialogs = new SparseArray();
    /**
     * Set to true when onCreateDialog builds the no-connectivity dialog, and while it is true that
     * id yields no dialog. No method in this class sets it back to false.
     */
    static boolean sShowingConnectionDialog = false;
    /**
     * Static queue shared by all instances; doAfterAllDialogDismiss fills it and onDismiss drains
     * it once the combined dialog count reaches zero.
     */
    private static List mToDoAfterDialogDismiss = new LinkedList();

    /**
     * Default package name passed by addTextLink; createTextLinkView compares it with an entry's
     * image keys, so it matches only entries that list this exact string.
     */
    public static String TEXT_LINK_PACKAGENAME_MARK = "=======";
    /**
     * Created by setContentView(View) and nulled in onDestroy. showCover, hideCover and
     * startDownloadAnimation need it to be non-null.
     */
    FrameLayout mContentFrame;
    private View mCoverView;
    /**
     * Guide tab and page of the cover currently shown; -1 in both means no cover.
     */
    private int mGuideTab = -1;
    private int mGuidePage = -1;
    /**
     * Static counter for ids assigned by showDialogSafe(Dialog). Starting at 100 keeps these ids
     * clear of the named ids above, which all lie between 0 and 16.
     */
    private static int mDialogID = 100;

    /**
     * Replaces any current cover with coverView, sized to fill the frame, and fades it in. Passing
     * null removes the cover and resets the guide indices to -1. Passing the frame itself is
     * ignored, since a view cannot be added to itself.
     */
    public void showCover(View coverView, int guideTab, int guidePage) {
        if (coverView == mContentFrame) {
            return;
        }
        if (coverView != null) {
            // The old cover is removed before the new one is added, so only one cover is ever
            // stacked on the content.
            mContentFrame.removeView(mCoverView);
            mContentFrame.addView(coverView, FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            mCoverView = coverView;
            mCoverView.startAnimation(AnimationFactory
                    .createFadeInAnimation());
            mGuideTab = guideTab;
            mGuidePage = guidePage;
        } else {
            mContentFrame.removeView(mCoverView);
            mCoverView = null;
            mGuideTab = -1;
            mGuidePage = -1;
        }
    }

    /**
     * Looks for the cover among the frame's current children instead of removing it blindly. If
     * other code already detached the cover, nothing changes, and mCoverView and the guide indices
     * stay set.
     */
    public void hideCover() {
        if (mCoverView == null) {
            return;
        }
        // The child count is read once. The catch below treats a failed read as no child, and the
        // scan continues with the next index.
        int childCount = mContentFrame.getChildCount();

        for (int i = 0; i < childCount; i++) {
            View child;
            try {
                child = mContentFrame.getChildAt(i);
            } catch (ArrayIndexOutOfBoundsException e) {
                Logger.logException(e);
                child = null;
            }
            if (child != null) {
                if (child.equals(mCoverView)) {
                    mContentFrame.removeView(mCoverView);
                    mGuideTab = -1;
                    mGuidePage = -1;
                    mCoverView = null;
                    break;
                }
            }
        }

    }

    public int getGuideTab() {
        return mGuideTab;
    }

    public int getGuidePage() {
        return mGuidePage;
    }

    /**
     * Theme Resources cached lazily by getThemeResources and refreshed by onThemeChanged. onResume
     * compares it by identity with AppManager's current instance to detect a theme switch.
     */
    private Resources mThemeResources = null;

    @Override
    public Resources getThemeResources() {
        if (mThemeResources == null) {
            initTheme();
        }
        return mThemeResources;
    }

    /**
     * Maps an id from the app's own resources into the active theme package by entry name and
     * type. Returns 0 when the default theme is active or when the theme lacks that entry
     * (getIdentifier yields 0 if not found). For example, an id named "bg_main" of type "drawable"
     * is looked up as "bg_main" in the theme package.
     */
    @Override
    public int getThemeResourcesId(int resourceId, String type) {

        int id = 0;

        // The default theme uses the application's own resources
        if (AppManager.getInstance(this).getThemeResources() == MarketApplication.getInstance()
                .getResources()) {
            return id;
        }

        String name = getResources().getResourceEntryName(resourceId);
        id = getThemeResources().getIdentifier(name, type,
                AppManager.getInstance(this).getThemeName());
        return id;
    }

    /**
     * Called only when the cache is empty; it reads the same AppManager value that onThemeChanged
     * stores.
     */
    private void initTheme() {
        mThemeResources = AppManager.getInstance(this).getThemeResources();
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    /**
     * Registers the instance in sActivities before the subclass lays out its content.
     * requestWindowFeature must come before any content is set, which holds because subclasses
     * call super.onCreate before setContentView.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        sActivities.add(this);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

    }

    @Override
    protected void onHandleMessage(Message msg) {

    }

    /**
     * Records this as the foreground activity and reapplies the orientation from settings on every
     * resume, so a changed auto-rotate preference takes effect when the screen returns. If the
     * theme changed while this activity was away, onThemeChanged runs.
     */
    protected void onResume() {
        sForegroundActivity = this;
        if (!(this instanceof DialogActivity)) {
            sForegroundActivityExceptDialog = this;
        }
        setRequestedOrientation(getOrientation());
        super.onResume();
        Resources res = AppManager.getInstance(this).getThemeResources();
        if (mThemeResources != res) {
            // The base onThemeChanged only refreshes the cache; subclasses can override it to
            // redraw with the new theme.
            onThemeChanged();
        }
    }

    /**
     * Clears the foreground references before super.onPause; the next activity's onResume sets
     * them again.
     */
    protected void onPause() {
        sForegroundActivity = null;
        if (!(this instanceof DialogActivity)) {
            sForegroundActivityExceptDialog = null;
        }
        super.onPause();
    }

    /**
     * Unregisters the instance, and resets NavigationPath when it was the last live activity. It
     * then dismisses the dialogs this activity showed and unregisters every text-link adapter
     * created by createTextLinkView before dropping the frame and the theme references.
     */
    protected void onDestroy() {
        sActivities.remove(this);
        if (sActivities.size() == 0) {
            NavigationPath.reset();
        }
        dismissAllSelfDialogSafe();
        for (Iterator it = mTextLinkAdpters.iterator();
             it.hasNext();) {
            PointListAdapterHost adapter = (PointListAdapterHost) it.next();
            adapter.unregister();
        }
        mTextLinkAdpters.clear();
        mThemeResources = null;
        mContentFrame = null;
        super.onDestroy();
    }

    /**
     * Reads the current resource configuration, so the result follows the latest orientation
     * applied by the system.
     */
    public boolean isLandscape() {
        Configuration config = getResources().getConfiguration();
        return config.orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Reapplies the requested orientation whenever the configuration changes, so a setting change
     * is honored without recreating the activity.
     */
    public void onConfigurationChanged(Configuration newConfig) {

        setRequestedOrientation(getOrientation());

        super.onConfigurationChanged(newConfig);
    }

    /**
     * Wraps the given view in a new full-size FrameLayout that becomes the real content. Only this
     * overload is overridden in this class, and cover and animation features rely on content being
     * set through it.
     */
    @Override
    public void setContentView(View view) {
        mContentFrame = new FrameLayout(this);
        FrameLayout.LayoutParams layParam = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        mContentFrame.addView(view, layParam);
        super.setContentView(mContentFrame);
    }

    /**
     * Inflates a layout with no parent.
     */
    public View inflate(int layoutId) {
        return getLayoutInflater().inflate(layoutId, null);
    }

    /**
     * Counts dialogs across all activities, since sShowingDialogs is static.
     */
    public static int getShowingDialogCount() {
        return sShowingDialogs.size();
    }

    /**
     * Queues the runnable if any dialog is tracked here or in DialogActivity; otherwise posts it
     * to run on a later pass of the message loop. For example, with two dialogs open the runnable
     * waits until onDismiss brings the combined count to zero, and then it runs synchronously
     * inside that callback.
     */
    public void doAfterAllDialogDismiss(Runnable runnable) {
        if (getShowingDialogCount() + DialogActivity.getDialogCount() > 0) {
            mToDoAfterDialogDismiss.add(runnable);
        } else {
            this.post(runnable);
        }
    }

    /**
     * Copying and clearing before running means a runnable that queues another one, for example by
     * showing a dialog and calling doAfterAllDialogDismiss, lands in the fresh queue instead of
     * being run in this pass or disturbing the iteration.
     */
    public void runDialogDismissPendingRunnables() {
        List pending = new ArrayList(mToDoAfterDialogDismiss);
        mToDoAfterDialogDismiss.clear();
        Iterator it = pending.iterator();
        while (it.hasNext()) {
            Runnable runnable = (Runnable) it.next();
            runnable.run();
        }
    }

    /**
     * Consumes BACK on key down and defers the action to onKeyUp, so it fires once per complete
     * press. On older platforms the mIsTrackingKeyEvent flag records the press instead of the
     * framework's tracking.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // KeyEvent.startTracking() is only available from Eclair on
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
                // Called through ReflectUtil with an empty parameter list, the same way isTracking
                // and isCanceled are queried in onKeyUp.
                ReflectUtil.invokeMethod(void.class, KeyEvent.class, "startTracking", new Class[] {},
                        event, new Object[] {});
            } else {
                mIsTrackingKeyEvent = true;
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * BACK acts only if the press was tracked and not canceled, and returns onBackKeyPressed's
     * result. SEARCH goes to onSearchKeyPressed. On an older platform, a key up with no preceding
     * down leaves the flag false and returns false.
     */
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            boolean startTracking = false;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
                startTracking = (Boolean) ReflectUtil.invokeMethod(boolean.class, KeyEvent.class,
                        "isTracking", new Class[] {}, event, new Object[] {});
                if ((Boolean) ReflectUtil.invokeMethod(boolean.class, KeyEvent.class,
                        "isCanceled", new Class[] {}, event, new Object[] {})) {
                    return false;
                }
            } else {
                // The flag is cleared once it is consumed, so a later key up without a new key
                // down is ignored.
                startTracking = mIsTrackingKeyEvent;
                if (startTracking) {
                    mIsTrackingKeyEvent = false;
                } else {
                    return false;
                }
            }
            if (startTracking) {
                return onBackKeyPressed();
            }
            return false;
        } else if (KeyEvent.KEYCODE_SEARCH == keyCode) {
            return onSearchKeyPressed();
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }

    /**
     * Press flag used only on platforms below Eclair; set in onKeyDown and consumed in onKeyUp.
     */
    private boolean mIsTrackingKeyEvent = false;

    /**
     * Set by any non-up key event while a cover is shown. No method in this class clears it, so
     * after the first such event any later key up hides a cover.
     */
    private boolean mKeyDownOnCoverView = false;

    /**
     * While a cover is shown, every key event is consumed. A key up hides the cover only once a
     * key event other than an up has been seen, so an up left over from a press that began before
     * the cover appeared does not dismiss it.
     */
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (mCoverView != null) {
            if (event.getAction() != KeyEvent.ACTION_UP) {
                mKeyDownOnCoverView = true;
            } else {
                if (mKeyDownOnCoverView) {
                    hideCover();
                }
            }
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    /**
     * While a cover is shown, all touches are consumed and a plain ACTION_UP hides it. Pointer-up
     * actions carry index bits in getAction, so they do not match and leave the cover in place.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (mCoverView != null) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                hideCover();
            }
            return true;
        } else {
            return super.dispatchTouchEvent(event);
        }
    }

    /**
     * Default back behavior finishes this activity and reports the key as handled; subclasses
     * override it to navigate instead.
     */
    protected boolean onBackKeyPressed() {
        this.finish();
        return true;
    }

    protected void onStop() {
        super.onStop();
    }

    /**
     * Asks ActivityManager for only the most recent task and compares its top activity's package
     * name with pkg. A null pkg yields false, because equals(null) is false.
     */
    public static boolean isTopActivy(String pkg, Context mContext) {
        ActivityManager.RunningTaskInfo foregroundTaskInfo;
        ActivityManager activityManager = (ActivityManager) mContext.getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1) ;
        foregroundTaskInfo = runningTaskInfos.get(0);
        String topActivityName = foregroundTaskInfo.topActivity.getPackageName();
        if ((topActivityName != null) && (topActivityName.equals(pkg))) {
                return true;

        }
        return false;
    }

    /**
     * Gesture-driven back goes through the same path as the BACK key.
     */
    public void onBackMotion() {
        onBackKeyPressed();
    }

    /**
     * Opens SearchActivity unless AppManager reports a forced market update. It returns true
     * either way, so the search key is always consumed.
     */
    protected boolean onSearchKeyPressed() {
        MarketUpdateInfo info = AppManager.getInstance(getApplicationContext()).getMarketUpdate();
        if (info == null || !info.isForceUpdate()) {
            Intent intent = new Intent();
            intent.setClass(this, SearchActivity.class);
            this.startActivity(intent);
        }
        return true;
    }

    /**
     * Logs any Exception from launching, such as a missing target activity, instead of letting it
     * crash the caller. The static overload does the same for any Context.
     */
    @Override
    public void startActivity(Intent intent) {
        try {
            super.startActivity(intent);
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    public static void startActivity(Context ctx, Intent intent) {
        try {
            ctx.startActivity(intent);
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * Cancels the app and package notifications tied to this package and log id before attempting
     * the launch.
     */
    public boolean startActivityForBackupLauncher(String packageName,
                                                  long logId) {
        NotificationHelper.getInstance(getApplication()).cancelAppAndPackageNotification(
                packageName, logId);
        return startActivityForBackupLauncher(packageName);
    }

    /**
     * Tries the package's launch intent first. If starting it throws and that intent was non-null,
     * it queries MAIN/LAUNCHER activities restricted to the package, takes the first match, and
     * starts it explicitly in a new task. Returns true only when one of the two starts completed
     * without throwing.
     */
    public boolean startActivityForBackupLauncher(String packageName) {
        boolean success = false;
        try {

            Intent intent = this.getPackageManager()
                    .getLaunchIntentForPackage(packageName);

            try {
                // Calls super.startActivity directly, bypassing this class's override, so a
                // failure reaches the catch below and triggers the fallback instead of only being
                // logged.
                super.startActivity(intent);
                success = true;
            } catch (Exception e) {
                Logger.logError("Start Activity failed !");
                if (intent != null) {
                    Intent startBackIntent = new Intent("android.intent.action.MAIN");
                    startBackIntent.addCategory("android.intent.category.LAUNCHER");
                    startBackIntent.setPackage(packageName);
                    List<ResolveInfo> apps = this.getPackageManager().queryIntentActivities(
                            startBackIntent, 0);
                    ResolveInfo app = null;
                    if (apps.size() > 0) {
                        if ((app = apps.get(0)) != null) {
                            startBackIntent.setComponent(new ComponentName(
                                    app.activityInfo.packageName,
                                    app.activityInfo.name));
                            startBackIntent
                                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            super.startActivity(startBackIntent);
                            success = true;
                            Logger.logInfo("Start Activity for backup launcher!");
                        }
                    }
                }

            }
        } catch (Exception e) {
            Logger.logException(e);
        }
        return success;
    }

    /**
     * When no usable MainActivity exists, it starts one with TAB_INDEX 2 and PAGE_INDEX 0.
     * Otherwise it calls prepareGoHome(false) on the existing one and, 200 ms later, posts a
     * FinishAllRunnable built with it on this activity's handler.
     */
    public static void goHomeFeatrue(MarketActivity from) {
        MainActivity mainActivity = MainActivity.getInstance();

        if (mainActivity == null || mainActivity.isFinishing()) {
            Intent intent = new Intent();
            intent.setClass(from, MainActivity.class);
            intent.putExtra("TAB_INDEX", 2);
            intent.putExtra("PAGE_INDEX", 0);
            from.startActivity(intent);
        } else {
            mainActivity.prepareGoHome(false);
            from.postDelayed(new FinishAllRunnable(mainActivity), 200);
        }
    }

    /**
     * Calls finish on a snapshot of all activities, newest first. Each instance leaves sActivities
     * in its own onDestroy, while NavigationPath is reset right away.
     */
    public static void finishAll() {
        List tmp = new ArrayList(sActivities);

        for (int i = tmp.size() - 1; i >= 0; i--) {
            MarketActivity a = (MarketActivity) tmp.get(i);
            a.finish();
        }

        tmp.clear();
        sActivities.removeAll(tmp);
        NavigationPath.reset();
    }

    /**
     * Finishes every registered activity except inActivity and any ShortBarActivity. Unlike
     * finishAll(), it does not reset NavigationPath.
     */
    public static void finishAll(MarketActivity inActivity) {
        List tmp = new ArrayList(sActivities);
        for (Iterator it = tmp.iterator(); it.hasNext(); ) {
            MarketActivity a = (MarketActivity) it.next();
            if (a != inActivity) {
                if (!(a instanceof ShortBarActivity)) {
                    a.finish();
                }
            }
        }
        tmp.clear();
    }

    /**
     * True while at least one instance has passed onCreate and not yet onDestroy.
     */
    public static boolean hasUILaunched() {
        return sActivities.size() > 0;
    }

    public static MarketActivity getForegroundActivity() {
        return getForegroundActivity(false);
    }

    /**
     * Reflects resume state, so it returns null when no instance is resumed. With exceptDialog it
     * ignores DialogActivity instances.
     */
    public static MarketActivity getForegroundActivity(boolean exceptDialog) {
        if (exceptDialog) {
            return sForegroundActivityExceptDialog;
        }

        return sForegroundActivity;
    }

    public static MarketActivity getCurrentActivity() {
        return getCurrentActivity(false);
    }

    /**
     * Walks sActivities from newest to oldest. With exceptDialog it returns the newest instance
     * that is not a DialogActivity, or null if every entry is one. For example, [Main, Detail,
     * DialogActivity] gives Detail with true and DialogActivity with false. This follows creation
     * order, so the result may be a paused activity.
     */
    public static MarketActivity getCurrentActivity(boolean exceptDialog) {
        List tmp = new ArrayList(sActivities);

        MarketActivity current = null;

        while (exceptDialog && tmp.size() > 0) {
            MarketActivity tmpActivity = (MarketActivity) tmp.remove(tmp.size() - 1);
            if (!(tmpActivity instanceof DialogActivity)) {
                return tmpActivity;
            }
        }
        if (tmp.size() > 0) {
            current = (MarketActivity) tmp.remove(tmp.size() - 1);
            tmp.clear();
        }

        return current;
    }

    /**
     * UNSPECIFIED lets the sensor decide when auto-orientation is enabled in AppSettings;
     * otherwise the screen is locked to portrait.
     */
    public int getOrientation() {
        AppSettings settings = AppSettings.getInstance(this);
        return settings.isAutoOrientation() ? ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
                : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    /**
     * Does nothing when no activity is resumed, so a toast requested between screens is dropped.
     */
    public static void showToastInForeground(int resId, int duration) {
        if (sForegroundActivity != null) {
            sForegroundActivity.showToastSafe(resId, duration);
        }
    }

    public static void showToastInForeground(CharSequence text, int duration) {
        if (sForegroundActivity != null) {
            sForegroundActivity.showToastSafe(text, duration);
        }
    }

    /**
     * Only refreshes the cached theme resources; subclasses extend this to redraw.
     */
    public void onThemeChanged() {
        mThemeResources = AppManager.getInstance(this).getThemeResources();
    }

    /**
     * Uses DIALOG_COMMON_CONFIRM as the key. Because the map is keyed by id, a second confirm
     * shown before the first closes replaces the first's entry: the first stays on screen but can
     * no longer be dismissed by id.
     */
    public void showCommonConfirmDialog(Integer title, Integer msg,
                                        Integer positiveText,
                                        DialogInterface.OnClickListener positiveClickListener,
                                        Integer negativeText,
                                        DialogInterface.OnClickListener negativeClickListener) {
        showCommonConfirmDialog(DIALOG_COMMON_CONFIRM, title, msg,
                positiveText, positiveClickListener, negativeText,
                negativeClickListener);
    }

    /**
     * Resolves each non-null resource id through the theme strings. A null argument stays null, so
     * that part of the dialog keeps the DialogBuilder default.
     */
    public void showCommonConfirmDialog(int keyId, Integer title,
                                        Integer msg, Integer positiveText,
                                        DialogInterface.OnClickListener positiveClickListener,
                                        Integer negativeText,
                                        DialogInterface.OnClickListener negativeClickListener) {
        String titleText = title != null ? getThemeString(title) : null;
        String messageText = msg != null ? getThemeString(msg) : null;
        String ok = positiveText != null ? getThemeString(positiveText)
                : null;
        String cancel = negativeText != null ? getThemeString(negativeText)
                : null;

        showCommonConfirmDialog(keyId, titleText, messageText, ok,
                positiveClickListener, cancel, negativeClickListener);
    }

    /**
     * On the UI thread it builds the dialog with only the non-null parts and shows it through
     * showDialogSafe. From any other thread it posts a DialogBuilderRunnable carrying the same
     * arguments. The thread test compares Process.myTid with getUIThreadId.
     */
    public void showCommonConfirmDialog(int keyId, String title, String msg,
                                        String positiveText,
                                        DialogInterface.OnClickListener positiveClickListener,
                                        String negativeText,
                                        DialogInterface.OnClickListener negativeClickListener) {
        if (android.os.Process.myTid() == getUIThreadId()) {
            DialogBuilder db = new DialogBuilder(this);
            if (title != null)
                db.setTitle(title);
            if (msg != null)
                db.setMessage(msg);
            if (positiveText != null)
                db.setPositiveText(positiveText);
            if (negativeText != null)
                db.setNegativeText(negativeText);
            if (positiveClickListener != null)
                db.setPositiveListener(positiveClickListener);
            if (negativeClickListener != null)
                db.setNegativeListener(negativeClickListener);

            Dialog dialog = db.create();
            showDialogSafe(keyId, dialog);
        } else {
            Runnable r = new DialogBuilderRunnable(this, title, msg,
                    positiveText, negativeText, positiveClickListener,
                    negativeClickListener, keyId);
            this.post(r);
        }

    }

    /**
     * Resolves the message through the theme strings, then shows the loading dialog under
     * DIALOG_PROCESSING, so dismissDialogSafe(DIALOG_PROCESSING) closes it.
     */
    public void showCommonProcessingDialog(int message) {
        String text = this.getThemeString(message);
        this.showCommonProcessingDialog(text);
    }

    /**
     * A null message leaves the LoadingDialog's own default text.
     */
    public void showCommonProcessingDialog(String message) {
        if (android.os.Process.myTid() == getUIThreadId()) {
            LoadingDialog dlg = new LoadingDialog(this);
            if (message != null)
                dlg.setMessage(message);
            this.showDialogSafe(DIALOG_PROCESSING, dlg);
        } else {
            ShowDialogTask2 task = new ShowDialogTask2(this, message);
            this.post(task);
        }

    }

    /**
     * Builds only the no-connectivity and exit dialogs; any other id returns null, so
     * showDialogSafe(id) shows nothing unless a subclass override supplies that dialog. The
     * connectivity case also returns null while sShowingConnectionDialog is already true, which
     * prevents a second copy.
     */
    @Override
    public Dialog onCreateDialog(int id, Bundle args) {
        Dialog dialog = null;
        switch (id) {
            case DIALOG_NO_CONNECTIVITY: {
                if (!sShowingConnectionDialog) {
                    sShowingConnectionDialog = true;
                    dialog = new DialogBuilder(this)
                            .setTitle(R.string.dialog_exit_title)
                            .setMessage(R.string.network_retry)
                            .setPositiveText(R.string.dlg_to_net_setting)
                            .setPositiveListener(new OpenSettingsClickListener(this))
                            .setNegativeText(R.string.cancel)
                            .setOnDismissListener(new DialogDismissListener(this)).create();
                }
            }
            break;
            case DIALOG_EXIT:
                dialog = new DialogBuilder(this)
                        .setMessage(R.string.dlg_msg_exit)
                        .setPositiveListener(new StopPushServiceClickListener(
                                this)).create();
                break;
            default:
                break;
        }

        return dialog;
    }

    /**
     * Always posts, even when already on the UI thread, so the dialog appears only after the
     * current message has finished.
     */
    public void showNoSDCardDialog(DialogInterface.OnClickListener listener) {
        NoSdcardDialogTask task = new NoSdcardDialogTask(this, listener);
        this.post(task);
    }

    @Override
    public void showDialogSafe(int id) {
        showDialogSafe(id, (Bundle) null);
    }

    /**
     * Assigns the next static id (the first call uses 100 and leaves the counter at 101). Since
     * the counter is shared, auto ids are unique across all activities.
     */
    @Override
    public void showDialogSafe(Dialog dialog) {
        this.showDialogSafe(mDialogID++, dialog);
    }

    /**
     * On the UI thread it asks onCreateDialog for the dialog and shows it if one comes back;
     * otherwise it posts a CreateDialogTask to repeat this on the UI thread.
     */
    public void showDialogSafe(int id, Bundle args) {
        if (android.os.Process.myTid() == getUIThreadId()) {
            Dialog dialog = onCreateDialog(id, args);
            if (dialog != null) {
                showDialogSafe(id, dialog);
            }
        } else {
            CreateDialogTask task = new CreateDialogTask(this, id, args);
            this.post(task);
        }

    }

    /**
     * True if any tracked Dialog has a context whose class equals this activity's class or is a
     * superclass of it. The match is by class, not by instance, so a dialog from another instance
     * of the same class also counts.
     */
    public boolean containsDialog() {
        boolean result = false;
        for (int i = 0; i < sShowingDialogs.size(); i++) {
            Object showingDialog = sShowingDialogs.valueAt(i);
            if (showingDialog instanceof Dialog) {
                Dialog dialog = (Dialog) showingDialog;
                if (dialog.getContext().getClass().isAssignableFrom(getClass())) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * The key and dismiss listeners are attached before the thread check, so they are in place
     * whichever thread ends up showing the dialog. Setting this activity as the dismiss listener
     * replaces any listener the dialog already had, and the registries depend on onDismiss being
     * called.
     */
    public void showDialogSafe(int id, Dialog dialog) {
        if (dialog != null) {
            dialog.setOnKeyListener(new SearchKeyDismissListener(this));
            dialog.setOnDismissListener(this);
        }
        if (android.os.Process.myTid() == getUIThreadId()) {
            if (dialog != null) {
                // A finishing activity neither records nor shows the dialog, because its window is
                // going away.
                if (!isFinishing()) {
                    sShowingDialogs.put(id, dialog);
                    sSelfShowingDialogs.put(id, dialog);
                    try {
                        dialog.show();
                    } catch (Exception e) {
                        Logger.logException(e);
                    }
                }
            }

        } else {
            // The runnable is posted even when dialog is null.
            ShowDialogRunnable2 r = new ShowDialogRunnable2(this, dialog,
                    id);
            this.post(r);
        }
    }

    /**
     * A BaseDialog reports on its own activity. A plain Dialog's context is cast to Activity; a
     * context that is not an Activity makes the cast throw, which is logged and leaves false so
     * dismissal goes ahead. A null context counts as finishing, and any other DialogInterface
     * counts as not finishing.
     */
    final boolean dialogOwnerActivityIsFinishing(
            DialogInterface dialogInterface) {
        boolean isFinishing = false;
        if (dialogInterface instanceof BaseDialog) {
            BaseDialog base = (BaseDialog) dialogInterface;
            BaseActivity a = base.getActivity();
            if (a == null || a.isFinishing()) {
                isFinishing = true;
            }
        } else if (dialogInterface instanceof Dialog) {
            Dialog dialog = (Dialog) dialogInterface;
            Context context = dialog.getContext();
            if (context != null) {
                try {
                    if (((Activity) context).isFinishing()) {
                        isFinishing = true;
                    }
                } catch (Exception e) {
                    Logger.logException(e);
                }
            } else {
                isFinishing = true;
            }
        }

        return isFinishing;
    }

    /**
     * Dismisses the dialog tracked under id and removes it from both maps. If its owner is
     * finishing, the entry is left both on screen and in the maps. If dismiss throws, the error is
     * logged and the entries are still removed.
     */
    @Override
    public void dismissDialogSafe(int id) {
        if (android.os.Process.myTid() == getUIThreadId()) {
            Object showingDialog = sShowingDialogs.get(id);
            if (showingDialog instanceof DialogInterface) {
                DialogInterface dialogInterface = (DialogInterface) showingDialog;

                if (!dialogOwnerActivityIsFinishing(dialogInterface)) {
                    try {
                        dialogInterface.dismiss();
                    } catch (Exception e) {
                        Logger.logException(e);
                    }
                    sShowingDialogs.remove(id);
                    sSelfShowingDialogs.remove(id);
                }
            }
        } else {
            DismissDialogByKeyRunnable r = new DismissDialogByKeyRunnable(
                    this, id);
            this.post(r);
        }
    }

    /**
     * Finds the dialog's key by value, using identity comparison, and removes only the first
     * matching entry from each map. The same owner-finishing rule applies as in the id-based
     * overload.
     */
    @Override
    public void dismissDialogSafe(Dialog dialog) {
        if (android.os.Process.myTid() == getUIThreadId()) {
            if (dialog != null) {
                if (!dialogOwnerActivityIsFinishing(dialog)) {
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                        Logger.logException(e);
                    }
                    int index = sShowingDialogs.indexOfValue(dialog);
                    if (index >= 0) {
                        int key = sShowingDialogs.keyAt(index);
                        sShowingDialogs.remove(key);
                    }
                    index = sSelfShowingDialogs.indexOfValue(dialog);
                    if (index >= 0) {
                        int key = sSelfShowingDialogs.keyAt(index);
                        sSelfShowingDialogs.remove(key);
                    }
                }
            }
        } else {
            DismissDialogRunnable r = new DismissDialogRunnable(this,
                    dialog);
            this.post(r);
        }

    }

    /**
     * Dismisses every tracked dialog of every activity whose owner is not finishing, then clears
     * the shared map and this instance's own map. Other instances keep their stale self entries,
     * and dialogs whose owner is finishing stop being tracked without being dismissed.
     */
    public void dismissAllDialogSafe() {
        if (android.os.Process.myTid() == getUIThreadId()) {
            for (int i = 0; i < sShowingDialogs.size(); i++) {
                Object showingDialog = sShowingDialogs.valueAt(i);
                if (showingDialog instanceof DialogInterface) {
                    DialogInterface dialogInterface = (DialogInterface) showingDialog;
                    if (!dialogOwnerActivityIsFinishing(dialogInterface)) {
                        try {
                            dialogInterface.dismiss();
                        } catch (Exception e) {
                            Logger.logException(e);
                        }
                    }

                }
            }
            sShowingDialogs.clear();
            sSelfShowingDialogs.clear();
        } else {
            DismissAllDialogsRunnable r = new DismissAllDialogsRunnable(
                    this);
            this.post(r);
        }
    }

    /**
     * Performs no finishing check, because it runs from onDestroy while this activity is already
     * finishing. Each of this activity's dialogs is dismissed and then removed from the shared map
     * by value.
     */
    public void dismissAllSelfDialogSafe() {
        if (android.os.Process.myTid() == getUIThreadId()) {
            for (int i = 0; i < sSelfShowingDialogs.size(); i++) {
                DialogInterface dialogInterface = (DialogInterface) sSelfShowingDialogs.valueAt(i);
                if (dialogInterface != null) {
                    try {
                        dialogInterface.dismiss();
                    } catch (Exception e) {
                        Logger.logException(e);
                    }
                }
                int index = sShowingDialogs.indexOfValue(dialogInterface);
                if (index >= 0) {
                    int key = sShowingDialogs.keyAt(index);
                    sShowingDialogs.remove(key);
                }
            }
            sSelfShowingDialogs.clear();
        } else {
            DismissSelfDialogsRunnable r = new DismissSelfDialogsRunnable(this);
            this.post(r);
        }

    }

    /**
     * A null value means no dialog is tracked under id, including after onDismiss has pruned it.
     */
    public boolean containDialog(int id) {
        return sShowingDialogs.get(id) != null;
    }

    /**
     * Prunes the dismissed dialog from both maps by value. When no dialog remains in this registry
     * or in DialogActivity, it runs the shared pending runnables synchronously, including those
     * queued by other activities.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        int index = sShowingDialogs.indexOfValue(dialog);
        if (index >= 0) {
            int key = sShowingDialogs.keyAt(index);
            sShowingDialogs.remove(key);
        }
        index = sSelfShowingDialogs.indexOfValue(dialog);
        if (index >= 0) {
            int key = sSelfShowingDialogs.keyAt(index);
            sSelfShowingDialogs.remove(key);
        }
        if (getShowingDialogCount() + DialogActivity.getDialogCount() == 0) {
            runDialogDismissPendingRunnables();
        }
    }

    /**
     * Hides the soft keyboard while the focused view still has a window token, before the activity
     * finishes.
     */
    @Override
    public void finish() {
        hideInputMethodManagerKeyStore();
        super.finish();
    }

    /**
     * Returns true only if the input method reports hiding. HIDE_NOT_ALWAYS leaves a keyboard the
     * user explicitly forced open still showing. Any failure along the way is logged and yields
     * false.
     */
    public boolean hideInputMethodManagerKeyStore() {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                View focus = getCurrentFocus();
                if (focus != null) {
                    IBinder token = focus.getWindowToken();
                    if (token != null) {
                        try {
                            return imm.hideSoftInputFromWindow(token,
                                    InputMethodManager.HIDE_NOT_ALWAYS);
                        } catch (RuntimeException e) {
                            Logger.logException(e);
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
        return false;
    }

    /**
     * Returns the shorter display side, which is the portrait width whatever the current
     * orientation. For example, a 1280x720 display gives 720 in either orientation.
     */
    public int getPortScreenWidth() {
        Display display = getWindowManager().getDefaultDisplay();
        return Math.min(display.getWidth(), display.getHeight());
    }

    /**
     * The 480-pixel threshold applies to the shorter side, so a 800x480 display counts and a
     * 480x320 display does not.
     */
    public boolean isHeightDensity() {
        return getPortScreenWidth() >= 480;
    }

    /**
     * Unlike getPortScreenWidth, this follows the current orientation.
     */
    public int getScreenWidth() {

        return getWindowManager().getDefaultDisplay().getWidth();
    }

    /**
     * A quarter of the portrait width, for example 720 / 4 = 180 pixels.
     */
    public int getBackMotionDistance() {
        return getPortScreenWidth() / 4;
    }

    public void exitMarket() {
        exitMarket(false);
    }

    /**
     * Finishes all activities, releases the task and listener managers, and queues state clearing
     * when the stored clear-state time is zero or more. It then sends PushService a command
     * carrying the option type and push level extras. With forceKill it also releases the
     * download, notification and push managers, sends DaemonService its clear flag, stops five
     * services, and posts KillProcessRunnable 500 ms later.
     */
    public void exitMarket(boolean forceKill) {
        finishAll();
        TaskPointManager.getInstance().release();
        AppManager.getInstance(getApplicationContext()).clearResultListeners();
        AppManager.getInstance(getApplicationContext()).clearPopBanners();
        AppManager.getInstance(getApplicationContext()).clearCacheListeners();

        if (AppPrefs.getInstance(MarketApplication.getInstance()).getClearStateTime() >= 0L) {
            LowPriorityTaskQueue
                    .execute(new ClearStateRunnable(this));
        }

        Intent stopIntent = new Intent(this, PushService.class);
        stopIntent.putExtra("EXTRA_OPT_TYPE", 2);
        stopIntent.putExtra("EXTRA_PUSH_LEVEL", 8);
        startService(stopIntent);

        if (forceKill) {
            DownloadManager2.getInstance(getApplicationContext()).release();
            DownloadCache.getInstance(getApplicationContext()).clear();
            NotificationHelper.getInstance(this).release();
            PushManager2.getInstance(this).release();

            Intent daemonIntent = new Intent(this, DaemonService.class);
            daemonIntent.putExtra("EXT_CLEAR_NOTIFI_DOWNLOADING", true);
            startService(daemonIntent);

            stopService(new Intent(getApplicationContext(), DaemonService.class));
            stopService(new Intent(this, PushService.class));
            stopService(new Intent(this, GamePushService.class));
            stopService(new Intent(this, RecentGameService.class));
            stopService(new Intent(this, SilentDaemonService.class));
            postDelayed(new KillProcessRunnable(this), 500);
        }
    }

    /**
     * Adapters created by createTextLinkView for this activity; onDestroy unregisters each of them
     * and clears the list.
     */
    private List mTextLinkAdpters = new LinkedList();

    /**
     * Uses TEXT_LINK_PACKAGENAME_MARK as the package name, so package-restricted entries appear
     * only if they list that exact string.
     */
    public static TextLinkView2 addTextLink(MarketActivity ma, View parent,
                                           int kind) {
        return addTextLink(ma, parent, kind, TEXT_LINK_PACKAGENAME_MARK);
    }

    /**
     * Returns null when ma or parent is null or no link entry passes the filters. The link view is
     * wrapped in a tab-bar-height RelativeLayout with a themed background. A ListView gets it as a
     * header only when it has no headers yet, and a LinearLayout gets it at index 0. For any other
     * parent the view is returned unattached, though its adapter is still registered.
     */
    public static TextLinkView2 addTextLink(MarketActivity ma, View parent,
                                           int kind, String packageName) {
        if (ma == null || parent == null) {
            return null;
        }
        TextLinkView2 txtLinkListView = ma.createTextLinkView(kind, 0,
                packageName);
        if (txtLinkListView != null) {
            RelativeLayout txtLinkLay = new RelativeLayout(ma);
            AbsListView.LayoutParams params = null;
            RelativeLayout.LayoutParams paramsRelative = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ma
                    .getDimensionPixel(R.dimen.tab_bar_height));
            paramsRelative
                    .addRule(RelativeLayout.CENTER_VERTICAL);
            txtLinkLay.setGravity(Gravity.CENTER_VERTICAL);
            txtLinkLay.setId(R.id.text_link_lay);
            txtLinkLay.setBackgroundDrawable(ma
                    .getThemeDrawable(R.drawable.bg_sectionbar_select));

            txtLinkLay.addView(txtLinkListView, paramsRelative);

            if (parent instanceof ListView) {
                ListView lv = (ListView) parent;

                // Checking the header count keeps repeated calls from stacking a second text-link
                // header on the same list.
                int count = lv.getHeaderViewsCount();
                if (count == 0) {
                    params = new AbsListView.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ma.getDimensionPixel(R.dimen.tab_bar_height));
                    txtLinkLay.setLayoutParams(params);
                    lv.addHeaderView(txtLinkLay);
                }
            } else if (parent instanceof LinearLayout) {
                LinearLayout.LayoutParams linearLp = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ma.getDimensionPixel(R.dimen.tab_bar_height));
                linearLp.gravity = Gravity.CENTER_VERTICAL;
                ((LinearLayout) parent).addView(txtLinkLay, 0, linearLp);
            }
        }
        return txtLinkListView;

    }

    /**
     * Opens accessibility settings in a new task. If a Throwable escapes that call, it retries
     * with the general settings action.
     */
    public void startAccessibilitySettingsActivity() {
        Intent intent = new Intent(android.provider.Settings.ACTION_ACCESSIBILITY_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(intent);
        } catch (Throwable e) {
            intent.setAction(android.provider.Settings.ACTION_SETTINGS);
            startActivity(intent);
        }
    }

    /**
     * Adds a bottom, full-width translucent overlay through the application context's
     * WindowManager and posts its removal 4 seconds later. FLAG_NOT_TOUCHABLE and
     * FLAG_NOT_FOCUSABLE let touches and key input pass to the window underneath.
     */
    public void showAboveSettingAutoInstallTip() {
        final LinearLayout bar = (LinearLayout) getLayoutInflater()
                .inflate(R.layout.assist_auto_install_bottom_layout, null);
        final Context c = MarketApplication.getInstance();
        final WindowManager wm = (WindowManager) c.getSystemService("window");
        WindowManager.LayoutParams p = new WindowManager.LayoutParams();
        p.gravity = Gravity.BOTTOM;
        p.type = WindowManager.LayoutParams.LAST_APPLICATION_WINDOW;
        p.width = WindowManager.LayoutParams.MATCH_PARENT;
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        p.format = PixelFormat.TRANSLUCENT;
        p.windowAnimations = android.R.style.Animation_Toast;
        // This second assignment overrides the LAST_APPLICATION_WINDOW type set above, so the
        // overlay is added as a toast-type window.
        p.type = WindowManager.LayoutParams.TYPE_TOAST;
        p.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        p.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        p.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        p.alpha = 1f;

        wm.addView(bar, p);
        long delay = 4000;
        this.postDelayed(new RemoveViewRunnable(this, wm, bar), delay);
    }

    /**
     * Observers offered each activity result in registration order. Access is synchronized on the
     * list because registration may come from other threads.
     */
    private List onActivityResultObs = new ArrayList();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Iterates under the same lock used by register and unregister.
        synchronized (onActivityResultObs) {
            // Stop at the first observer that handles the result
            for (Iterator it = onActivityResultObs.iterator();
                 it.hasNext();) {
                PreferenceManager.OnActivityResultListener listener = (PreferenceManager.OnActivityResultListener) it
                        .next();
                if (listener.onActivityResult(requestCode, resultCode, data)) {
                    break;
                }
            }
        }
    }

    /**
     * Ignores null and any listener already registered according to equals, so a listener never
     * receives the same result twice.
     */
    public void registerOnActivityResultObserver(PreferenceManager.OnActivityResultListener l) {
        synchronized (onActivityResultObs) {
            if (l != null && !onActivityResultObs.contains(l)) {
                onActivityResultObs.add(l);
            }
        }
    }

    public void unregisterOnActivityResultObserver(PreferenceManager.OnActivityResultListener l) {
        synchronized (onActivityResultObs) {
            onActivityResultObs.remove(l);
        }
    }

    /**
     * Allows one fly animation at a time: compareAndSet flips it from false to true only for the
     * call that starts an animation. This class never sets it back to false.
     */
    AtomicBoolean mIsAnimating = new AtomicBoolean(false);

    /**
     * Appended on every startDownloadAnimation call, including calls that start no animation, and
     * emptied by cancelDownloadAnimation.
     */
    LinkedList mQueue = new LinkedList();

    public void cancelDownloadAnimation() {
        mQueue.clear();
    }

    /**
     * Queues the runnable, then, if a drawable is given and no animation is running, adds a 30-dip
     * icon to mContentFrame and runs a combined move-and-shrink animation on it. Any exception,
     * such as a null mContentFrame before setContentView, is logged and swallowed.
     */
    @SuppressLint("NewApi")
    public void startDownloadAnimation(Drawable d, int position,
                                       Runnable runnable) {
        try {
            // The runnable is queued before the early return, so it is kept even when no animation
            // starts.
            mQueue.add(runnable);

            if (d == null
                    || !mIsAnimating.compareAndSet(false, true)) {
                return;
            }
            int w = getWindowManager().getDefaultDisplay()
                    .getWidth();
            IconView iconView = new IconView(this);

            int size = dip2px(30);

            // Alpha 127 of 255 draws the icon at about half opacity. This changes the drawable
            // instance that the caller passed in.
            d.setAlpha(127);
            iconView.setBackgroundDrawable(d);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    size, size);

            mContentFrame.addView(iconView, layoutParams);

            Point from = new Point();
            Point to = new Point();
            // Position 0 places the icon at the left edge; any other value puts it at the right
            // edge minus its size and a 10-dip margin. For example, with a 720-pixel display and
            // dip2px(30) = 60 and dip2px(10) = 20, x is 720 - 60 - 20 = 640.
            from.x = position == 0 ? 0 : w - size - dip2px(10);

            // The path is vertical, because from.x and to.x are equal. With dip2px(60) = 120, the
            // icon moves from y = 120 up to y = 0.
            from.y = dip2px(60);

            to.x = position == 0 ? 0 : w - size - dip2px(10);
            to.y = dip2px(0);

            Path path = new Path();
            path.moveTo(from.x, from.y);
            path.lineTo(to.x, to.y);

            PathAnimation pathAnimation = new PathAnimation(path);
            pathAnimation.setDuration(800);
            pathAnimation.setStartOffset(0);
            pathAnimation
                    .setInterpolator(new AccelerateDecelerateInterpolator());

            // Scales to 20% on both axes, with its pivot given as absolute values. In the example
            // above the pivot is 30 + 640 = 670 on x and 0 + dip2px(26) on y.
            ScaleAnimation scaleAnimation = new ScaleAnimation(1, 0.2f, 1,
                    0.2f, Animation.ABSOLUTE, size / 2 + to.x,
                    Animation.ABSOLUTE, to.y + dip2px(26));
            scaleAnimation.setDuration(700);
            // The scale starts 100 ms into the 800 ms path move and lasts 700 ms, so both
            // animations end together. The overshoot tension of 2 makes the shrink dip past its
            // end size and settle back.
            scaleAnimation.setStartOffset(100);

            scaleAnimation
                    .setInterpolator(new AnticipateOvershootInterpolator(2));
            scaleAnimation
                    .setAnimationListener(new RemoveViewAnimationListener(
                            this, iconView));

            AnimationSet animationSet = new AnimationSet(false);
            animationSet.addAnimation(pathAnimation);
            animationSet.addAnimation(scaleAnimation);
            // With fillAfter the icon keeps its final moved and shrunk state until
            // RemoveViewAnimationListener receives the scale's end callback.
            animationSet.setFillAfter(true);
            animationSet.start();
            animationSet.startNow();
            iconView.startAnimation(animationSet);

        } catch (Exception ex) {
            Logger.logException(ex);
        }

    }

    /**
     * Filters AppManager's text-link entries for this kind and, if any remain, builds a
     * TextLinkView2 backed by a FlagColorDialog adapter with push-up animations. The adapter is
     * recorded for cleanup in onDestroy. Returns null when there are no entries or none pass the
     * filters.
     */
    public TextLinkView2 createTextLinkView(int kind, int txtStyle,
                                           String packageName) {

        final List launcherHotInfos = AppManager.getInstance(this)
                .getTextLinks();
        if (launcherHotInfos == null || launcherHotInfos.size() == 0) {
            return null;
        }

        final List list = new ArrayList(
                launcherHotInfos.size());
        boolean isTime;
        for (Iterator it = launcherHotInfos.iterator();
             it.hasNext();) {
            LaunchInfo2 info = (LaunchInfo2) it
                    .next();
            isTime = false;
            // Kind 1 accepts entries with bit 1 or bit 0x8000 set. Any other kind requires all of
            // its bits; for example, kind 4 accepts an entry of kind 6 but not kind 2, and kind 0
            // accepts every entry, since x & 0 is 0.
            if (kind == 1) {
                // An entry also needs its duration to exceed the elapsed-since-sync value divided
                // by 1000. For example, with duration 3600, an elapsed value of 1,800,000 gives
                // 1800 and keeps the entry, while 4,000,000 gives 4000 and drops it.
                if (((info.getKind() & 1) == 1 || (info
                        .getKind() & 0x8000) == 0x8000)
                        && info.getDuration() > CachedRequest
                        .getElapsedSinceSync() / 1000L) {
                    isTime = true;
                }
            } else {
                if ((info.getKind() & kind) == kind
                        && info.getDuration() > CachedRequest
                        .getElapsedSinceSync() / 1000L) {
                    isTime = true;
                }
            }

            if (isTime) {
                // Entries flagged 0x8000 are shown only for the listed package names
                if (kind == 1
                        && (info.getKind() & 0x8000) == 0x8000) {
                    // An entry flagged 0x8000 with a null or empty images array is shown for every
                    // package name.
                    if (info.getImages() != null
                            && info.getImages().length != 0) {
                        String[] keys = info.getImages();
                        for (int i = 0; i < keys.length; i++) {
                            // The comparison is exact, so for instance the default mark string
                            // matches only a key equal to it.
                            if (keys[i].equals(packageName)) {
                                list.add(info);
                                break;
                            }
                        }
                    } else {
                        list.add(info);
                    }
                } else {
                    list.add(info);
                }
            }
        }

        // When every entry was filtered out, no view is built and no adapter is registered.
        if (list.size() <= 0) {
            return null;
        }

        TextLinkView2 txtLinkListView = new TextLinkView2(this);
        txtLinkListView.setStyle(txtStyle);
        // The kind is passed to the adapter twice, in two argument positions.
        FlagColorDialog adapter = new FlagColorDialog(
                this, txtLinkListView, this, kind, list, kind);
        txtLinkListView.setAdapter(adapter);

        txtLinkListView.setInAnimation(AnimationUtils.loadAnimation(this,
                R.anim.push_up_in));
        txtLinkListView.setOutAnimation(AnimationUtils.loadAnimation(this,
                R.anim.push_up_out));
        txtLinkListView.show();
        // Recording the adapter lets onDestroy unregister it, even when addTextLink left the view
        // unattached.
        mTextLinkAdpters.add(adapter);
        return txtLinkListView;

    }

}
