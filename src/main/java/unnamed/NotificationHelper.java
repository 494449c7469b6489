/*
 * Turns download, install, update-check and push events into status-bar notifications and keeps
 * track of which ones are showing. A single instance from getInstance subscribes to the app,
 * download and push managers in registerListeners. Their callbacks choose a notification id, build
 * pending intents that route taps through MarketService, build the Notification and pass it to
 * postNotification. Posting records the id in activeNotifyIds, caches the Notification and
 * persists the id set; cancelNotification, cancelListedNotifications and the is-it-showing checks
 * in the callbacks all rely on that record. Notifications are built through a reflected
 * Notification.Builder with a plain-constructor fallback, or from hand-made RemoteViews layouts on
 * Jelly Bean and up.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.View;
import android.widget.RemoteViews;

import com.priravan.market.app.DaemonService;
import com.priravan.market.app.MarketReceiver;
import com.priravan.market.app.MarketService;
import com.priravan.market.control.AppManager;
import com.priravan.market.model.ActionPushInfo;
import com.priravan.market.model.AppInfo;
import com.priravan.market.model.AppPushInfo;
import com.priravan.market.model.AppUpdateInfo;
import com.priravan.market.model.BulletinPushInfo;
import com.priravan.market.model.DownloadInfo;
import com.priravan.market.model.GiftPushInfo;
import com.priravan.market.model.MarketUpdateInfo;
import com.priravan.market.model.NewServerPushInfo;
import com.priravan.market.model.SubjectInfo;
import com.priravan.market.model.SubjectPushInfo;
import com.priravan.market.model.WebPushInfo;
import com.priravan.market.ui.ActionWebPageActivity;
import com.priravan.market.ui.AppDetailsActivity;
import com.priravan.market.ui.AppUpdateActivity;
import com.priravan.market.ui.DownloadActivity;
import com.priravan.market.ui.GiftDetailActivity;
import com.priravan.market.ui.MainActivity;
import com.priravan.market.ui.MarketBulletinDialog;
import com.priravan.market.ui.MarketUpdateDialog;
import com.priravan.market.ui.SubjectDetailActivity;
import com.azyx.R;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Helper class to create and track notifications.
 */
@SuppressLint("NewApi")
public class NotificationHelper implements ProgressListener,
        DeltaUpdateListener, PackageChangeListener, DownloadListener,
        InstallListener, PushCallback, PushCallback2 {

    /**
     * App notification ids are handed out from APP_ID_MIN upward by getAppNotificationId. Once the
     * counter reaches APP_ID_MAX (65535) it restarts at APP_ID_MIN, so ids are reused after that
     * many distinct app ids.
     */
    private static final int APP_ID_MIN = 0;
    private static final int APP_ID_MAX = 0xFFFF;
    /**
     * Static counter, reset to APP_ID_MIN by resetIdMaps. It is only advanced inside the
     * synchronized getAppNotificationId while the appIdToNotifyId lock is held.
     */
    private static int appNotifyIdSeed = APP_ID_MIN;

    /**
     * Push ids start where the app range ends, 0xFFFF, and count up toward PUSH_ID_MAX (0x1FFFF =
     * 131071); getPushNotificationId returns the same id again for a repeated push key.
     */
    private static final int PUSH_ID_MIN = APP_ID_MAX;
    private static final int PUSH_ID_MAX = 0x1FFFF;
    private static int pushNotifyIdSeed = PUSH_ID_MIN;

    // fixed notification ids
    private static final int NOTIFY_MARKET_UPDATE = 131072;
    /**
     * The fixed ids start at 131072 (0x20000), one past PUSH_ID_MAX, so they sit above both
     * counter ranges. postNotification and cancelNotification also watch NOTIFY_APP_UPDATE to
     * drive updateShown.
     */
    private static final int NOTIFY_APP_UPDATE = 131073;
    /**
     * NOTIFY_APP_DOWNLOADING is also passed to DaemonService.startForegroundCompat, so the ongoing
     * downloading notification and the service's foreground notification share one id.
     */
    private static final int NOTIFY_APP_DOWNLOADING = 131074;
    private static final int NOTIFY_APP_DOWNLOAD_COMPLETE = 131077;
    private static final int NOTIFY_APP_DOWNLOAD_FAILED = 131078;
    private static final int NOTIFY_GIFT = 131079;
    private static final int NOTIFY_NEW_SERVER_PUSH = 131080;

    /**
     * Created lazily by the synchronized getInstance; it keeps the Context from the first call for
     * as long as the class stays loaded.
     */
    private static NotificationHelper instance = null;

    Context context;
    // 上次是否还有没更新的消息
    boolean updateShown = false;
    /**
     * Null-checked before each use. When it is null, postNotification and cancelNotification only
     * update the tracking state.
     */
    private NotificationManager notificationManager;
    /**
     * Maps a Long app id to the Integer notification id that getAppNotificationId assigned. The
     * long key is boxed to Long, so lookups must also use a long; an Integer key would never
     * match.
     */
    private HashMap appIdToNotifyId;
    /**
     * Maps a Long push key, either a base time or a push id, to the notification id assigned from
     * the push range.
     */
    private HashMap pushIdToNotifyId;
    /**
     * Maps a package name to its install-complete notification id, so onPackageRemoved and
     * cancelInstallNotification can cancel it by package. cancelInstallNotification removes the
     * entry as it looks it up.
     */
    private HashMap packageToNotifyId;
    /**
     * Synchronized set of the ids believed to be on screen. It is saved through AppPrefs on each
     * change, so cancelListedNotifications in a later process can clear them. The listener
     * callbacks test it to decide whether a notification is showing and needs rebuilding.
     */
    Set activeNotifyIds;
    /**
     * Last Notification posted for each id. The downloading and update paths check it for null to
     * tell a first post from a refresh. Writes are made under its own monitor, and that monitor
     * also covers the AppPrefs save.
     */
    private SparseArray notificationCache;
    /**
     * Builder created by the latest buildNotificationWithReflection call.
     * buildRemoteNotificationWithActions invokes addAction on whatever builder is left here.
     */
    private Object builder;
    private Class builderClass;
    /**
     * Reflected Notification.Builder methods, filled by the constructor on Ice Cream Sandwich and
     * up. A lookup that throws leaves its own field and every later field null.
     */
    private Method setSmallIconMethod;
    private Method setLargeIconMethod;
    private Method setTickerMethod;
    private Method setWhenMethod;
    private Method setOngoingMethod;
    private Method setAutoCancelMethod;
    private Method setContentTextMethod;
    private Method setContentTitleMethod;
    private Method setProgressMethod;
    private Method setContentIntentMethod;
    private Method setDeleteIntentMethod;
    private Method getNotificationMethod;
    /**
     * Looked up after every setter and getNotification, so it is non-null only when all of those
     * lookups succeeded. buildNotificationWithReflection relies on this: a null constructor throws
     * there and sends the build to the fallback.
     */
    private Constructor builderConstructor;
    /**
     * Looked up only on Jelly Bean and up, and null below that. Both action loops check the same
     * API level before they use it.
     */
    private Method addActionMethod;

    /**
     * Launcher icon, decoded once in the constructor and used as the large icon by most
     * notifications here.
     */
    Bitmap defaultIcon;
    /**
     * Package names whose icon is being fetched. The add call in loadAppIcon also serves as the
     * check, so a package is queued for background loading at most once while its load is pending.
     */
    Set loadingIcons = Collections.synchronizedSet(new HashSet());
    Object lock = new Object();

    /**
     * Time shown on the downloading notification. It is set when that notification is first posted
     * and kept through later progress refreshes.
     */
    private long downloadStartTime;

    /**
     * Same role as downloadStartTime, for the app-update notification.
     * showAppUpdateNotificationFull sets it when nothing is cached for NOTIFY_APP_UPDATE.
     */
    long updateStartTime;

    /**
     * Private; instances come only from getInstance.
     */
    private NotificationHelper(Context context) {
        this.context = context;
        notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        appIdToNotifyId = new HashMap(8);
        pushIdToNotifyId = new HashMap(4);
        packageToNotifyId = new HashMap(8);
        activeNotifyIds = Collections.synchronizedSet(new HashSet(8));
        notificationCache = new SparseArray(8);
        defaultIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.ic_launcher);
        // Below Ice Cream Sandwich every reflected field stays null, and
        // buildNotificationWithReflection always takes the constructor fallback.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // Notification.Builder is looked up by reflection
            try {
                builderClass = Class.forName("android.app.Notification$Builder");
                if (builderClass != null) {
                    // The two-int setSmallIcon variant takes an icon level;
                    // buildNotificationWithReflection passes level 0.
                    setSmallIconMethod = builderClass.getMethod("setSmallIcon",
                            int.class, int.class);
                    setLargeIconMethod = builderClass.getMethod("setLargeIcon",
                            Bitmap.class);
                    setTickerMethod = builderClass.getMethod("setTicker",
                            CharSequence.class);
                    setWhenMethod = builderClass
                            .getMethod("setWhen", long.class);
                    setOngoingMethod = builderClass.getMethod("setOngoing",
                            boolean.class);
                    setAutoCancelMethod = builderClass.getMethod(
                            "setAutoCancel", boolean.class);
                    setContentTextMethod = builderClass.getMethod(
                            "setContentText", CharSequence.class);
                    setContentTitleMethod = builderClass.getMethod(
                            "setContentTitle", CharSequence.class);
                    setProgressMethod = builderClass.getMethod("setProgress",
                            int.class, int.class, boolean.class);
                    setContentIntentMethod = builderClass.getMethod(
                            "setContentIntent", PendingIntent.class);
                    setDeleteIntentMethod = builderClass.getMethod(
                            "setDeleteIntent", PendingIntent.class);
                    // getNotification() builds the Notification from whatever state the builder
                    // holds when it is called.
                    getNotificationMethod = builderClass
                            .getMethod("getNotification");
                    // The Builder(Context) constructor gives buildNotificationWithReflection a
                    // fresh builder on each call.
                    builderConstructor = builderClass.getConstructor(Context.class);

                    // addAction(int, CharSequence, PendingIntent) exists from Jelly Bean on. Below
                    // that level addActionMethod stays null.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        addActionMethod = builderClass.getMethod("addAction",
                                int.class, CharSequence.class, PendingIntent.class);
                    }
                } else {
                    Logger.error("classBuilder is null!");
                }
            } catch (ClassNotFoundException e) {
                // Each lookup failure is only logged. Construction carries on, and the fields
                // looked up before the failure stay set.
                Logger.logException(e);
            } catch (NoSuchMethodException e) {
                Logger.logException(e);
            } catch (IllegalArgumentException e) {
                Logger.logException(e);
            }
        }
    }

    /**
     * Get singleton instance
     * 
     * @param context
     */
    public synchronized static NotificationHelper getInstance(Context context) {
        // The method-level lock means concurrent first calls create only one instance. Later calls
        // ignore their context argument.
        if (null == instance) {
            instance = new NotificationHelper(context);
        }
        return instance;
    }

    /**
     * Subscribes this instance to progress, package, delta-update, download, install and push
     * events; the callbacks below then rebuild the affected notifications. release undoes each
     * registration in the same order.
     */
    public void registerListeners() {
        AppManager.getInstance(context).addProgressListener(this);
        AppManager.getInstance(context).addPackageListener(this);
        AppManager.getInstance(context).addDeltaUpdateListener(this);
        DownloadManager2.getInstance(context).addDownloadListener(this);
        DownloadManager2.getInstance(context).addInstallListener(this);
        // This key must match the one passed to unregisterPushObserver in release, or the observer
        // is not removed.
        PushManager2.getInstance(context).registerPushObserver("KEY_AD_PUSH", this);
        PushManager.getInstance(context).setListener(this);
    }

    /**
     * Undoes registerListeners, for an exit that ends the process.
     */
    public void release() {
        AppManager.getInstance(context).removeProgressListener(this);
        AppManager.getInstance(context).removePackageListener(this);
        AppManager.getInstance(context).removeDeltaUpdateListener(this);
        DownloadManager2.getInstance(context).removeDownloadListener(this);
        DownloadManager2.getInstance(context).removeInstallListener(this);
        PushManager2.getInstance(context).unregisterPushObserver("KEY_AD_PUSH", this);
        PushManager.getInstance(context).setListener(null);
    }

    /**
     * Post an notification
     * 
     * @param id
     *            ID of this notification. The ID is required for cancelling
     *            notification
     * @param notification
     */
    void postNotification(int id, Notification notification) {
        // The id is added before notify is attempted, so it is tracked and persisted even when the
        // manager is null or notify throws.
        activeNotifyIds.add(id);
        // The cache write and the save of the id set run under one lock, so concurrent posts and
        // cancels save one at a time.
        synchronized (notificationCache) {
            notificationCache.put(id, notification);
            AppPrefs.getInstance(context).saveNotificationIds(activeNotifyIds);
        }
        try {
            if (null != notificationManager) {
                // Posting under an id that is already in use replaces that notification in place.
                // Every refresh in this class updates its entry this way.
                notificationManager.notify(id, notification);
            }
        } catch (Exception e) {
            Logger.logException(e);
        }

        // updateShown makes the NOTIFY_APP_UPDATE analytics event fire once per showing. Refreshes
        // while the flag is set record nothing. cancelNotification, removeNotificationRecord and
        // clearTrackedNotifications clear the flag for the next showing.
        if (!updateShown && id == NOTIFY_APP_UPDATE) {
            BehaviorAnalyzer.getInstance(context).recordEvent(
                    "NOTIFY_APP_UPDATE", 1);
            updateShown = true;
        }
    }

    /**
     * Cancel a specified notification
     * 
     * @param id
     *            ID of the notification
     */
    public void cancelNotification(int id) {
        // The system cancel runs even when the id is not tracked. The bookkeeping below runs only
        // when the id was in activeNotifyIds, so cancelling an unknown id does not rewrite the
        // saved set.
        if (null != notificationManager) {
            try {
                notificationManager.cancel(id);
            } catch (Exception e) {
                Logger.logException(e);
            }
        }
        // The int is boxed to Integer and removed by value. remove returns false for an id that
        // was never posted, which skips the save.
        if (activeNotifyIds.remove(id)) {
            synchronized (notificationCache) {
                notificationCache.remove(id);
                AppPrefs.getInstance(context)
                        .saveNotificationIds(activeNotifyIds);
            }

            if (id == NOTIFY_APP_UPDATE) {
                updateShown = false;
            }
        }
    }

    /**
     * Same bookkeeping as cancelNotification, but NotificationManager.cancel is not called, so
     * anything on screen stays there.
     */
    public void removeNotificationRecord(int id) {
        if (activeNotifyIds.remove(id)) {
            synchronized (notificationCache) {
                notificationCache.remove(id);
                AppPrefs.getInstance(context)
                        .saveNotificationIds(activeNotifyIds);
            }

            if (id == NOTIFY_APP_UPDATE) {
                updateShown = false;
            }
        }
    }

    /**
     * Cancel all displayed notifications
     */
    private void cancelAllNotifications() {
        // Cancels every tracked id with the system, then empties the set and the cache and saves
        // the empty set. Unlike cancelNotification, it leaves updateShown unchanged.
        if (activeNotifyIds.size() > 0) {
            for (Integer id : (Set<Integer>) activeNotifyIds) {
                if (null != notificationManager) {
                    notificationManager.cancel(id.intValue());
                }
            }
            activeNotifyIds.clear();
            synchronized (notificationCache) {
                notificationCache.clear();
                AppPrefs.getInstance(context)
                        .saveNotificationIds(activeNotifyIds);
            }
        }
    }

    /**
     * Drops all tracking and saves an empty id set, but cancels nothing with the system. It also
     * resets updateShown when there was anything to clear.
     */
    public void clearTrackedNotifications() {
        if (activeNotifyIds.size() > 0) {
            activeNotifyIds.clear();
            synchronized (notificationCache) {
                notificationCache.clear();
                AppPrefs.getInstance(context)
                        .saveNotificationIds(activeNotifyIds);
            }

            updateShown = false;
        }
    }

    private Resources getResources() {
        return context.getResources();
    }

    /**
     * Returns the id already assigned to aid, or assigns the next counter value. Example: first
     * calls for aids 7 and 9 return 0 and 1, and a later call for 7 returns 0 again.
     */
    private synchronized int getAppNotificationId(long aid) {
        synchronized (appIdToNotifyId) {
            Integer id = (Integer) appIdToNotifyId.get(aid);
            if (id != null) {
                return id;
            }
            id = appNotifyIdSeed++;
            // Past the end of the range the counter restarts at APP_ID_MIN; existing map entries
            // are kept.
            if (id >= APP_ID_MAX) {
                Logger.warn("More than " + APP_ID_MAX
                        + " notification ID for app were dispatched."
                        + " Is it normal?");
                appNotifyIdSeed = APP_ID_MIN;
                id = APP_ID_MIN;
            }
            appIdToNotifyId.put(aid, id);
            return id;
        }
    }

    /**
     * Same scheme as getAppNotificationId over the push range. The first new push key gets 0xFFFF
     * (65535), the next gets 65536, and a repeated key gets its earlier id back.
     */
    private synchronized int getPushNotificationId(long pushId) {
        synchronized (pushIdToNotifyId) {
            Integer id = (Integer) pushIdToNotifyId.get(pushId);
            if (id != null) {
                return id;
            }
            id = pushNotifyIdSeed++;
            if (id >= PUSH_ID_MAX) {
                Logger.warn("More than " + PUSH_ID_MAX
                        + " notification ID for push message were dispatched."
                        + " Is it normal?");
                pushNotifyIdSeed = PUSH_ID_MIN;
                id = 0;
            }
            pushIdToNotifyId.put(pushId, id);
            return id;
        }
    }

    /**
     * Clears all three id maps and restarts both counters. Notifications already posted are not
     * touched; resetNotifications cancels them first.
     */
    private void resetIdMaps() {
        synchronized (appIdToNotifyId) {
            appIdToNotifyId.clear();
            packageToNotifyId.clear();
            appNotifyIdSeed = APP_ID_MIN;
            pushIdToNotifyId.clear();
            pushNotifyIdSeed = PUSH_ID_MIN;
        }
    }

    /**
     * Cancels every tracked notification, then restarts id assignment at the start of each range.
     */
    public void resetNotifications() {
        cancelAllNotifications();
        resetIdMaps();
    }

    /**
     * 更新正在下载的进度状态栏
     * 
     * @param started
     *            whether the first id has just started, which shows a ticker
     */
    protected void refreshDownloadingNotification(long[] ids, boolean started) {
        // The list from getCompletedIds(true) is used as the list of active download ids;
        // makeDownloadingNotification casts its entries to Long. An empty list removes the
        // downloading notification and takes DaemonService out of the foreground.
        List downlading = DownloadManager2.getInstance(context)
                .getCompletedIds(true);
        if (downlading.size() > 0) {
            // With active downloads but an empty ids array, nothing is rebuilt and the current
            // notification stays as it is.
            if (ids.length != 0) {
                // Only a started event passes a real id; -1 tells showDownloadingNotification to
                // build no ticker. Example: onDownloadStateChanged with new state 1 and ids {42}
                // passes 42, while a progress event passes -1.
                long downloadId = started ? ids[0] : -1;
                showDownloadingNotification(downlading, downloadId);
            }
        } else {
            cancelNotification(NOTIFY_APP_DOWNLOADING);
            DaemonService.stopForegroundCompat();
        }
    }

    /**
     * Builds the ongoing downloading notification from the list of active download ids, makes it
     * DaemonService's foreground notification and posts it. A startedId above zero adds a ticker
     * that names that app.
     */
    private void showDownloadingNotification(List downlading,
            long startedId) {
        Resources res = getResources();
        if (null == res) {
            return;
        }
        String ticker = null;
        if (startedId > 0) {
            DownloadInfo info = DownloadManager2.getInstance(context)
                    .getDownloadById(startedId);
            // fast-transfer downloads are not shown in the notification bar
            if (info != null
                    && "com.priravan.fasttransfer".equals(info
                            .getPackageName())) {
                return;
            }
            // If the started download is not found, the ticker stays null and the notification is
            // posted without ticker text.
            ticker = info != null ? res.getString(
                    R.string.notification_download_start_ticker,
                    info.getAppName()) : null;
        }
        String content_title = res.getString(
                R.string.notification_downloading_title, downlading.size());
        String content_text = res
                .getString(R.string.notification_downloading_content);
        // Only the first post sets the start time; later refreshes find the cached notification
        // and keep that time. Once cancelNotification removes the cache entry, the next post takes
        // a new time.
        if (null == notificationCache.get(NOTIFY_APP_DOWNLOADING)) {
            downloadStartTime = System.currentTimeMillis();
        }
        PendingIntent intent = createMainPendingIntent(0,
                NOTIFY_APP_DOWNLOADING);
        Notification noti;
        // Below Jelly Bean a plain builder notification is used. From Jelly Bean on, the
        // RemoteViews notification also gets an expanded view listing running downloads, headed by
        // the start time formatted as HH:mm.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            noti = buildNotification(R.anim.stat_downloading,
                    -1, defaultIcon,
                    -1, downloadStartTime,
                    Notification.FLAG_ONGOING_EVENT, ticker, content_title,
                    content_text, intent,
                    createDeleteIntent(NOTIFY_APP_DOWNLOADING));
        } else {
            noti = buildNotificationCompat(R.anim.stat_downloading,
                    -1, defaultIcon,
                    -1, downloadStartTime,
                    Notification.FLAG_ONGOING_EVENT, ticker, content_title,
                    content_text, intent,
                    createDeleteIntent(NOTIFY_APP_DOWNLOADING));
            String datetime = new SimpleDateFormat("HH:mm", Locale.getDefault())
                    .format(new Date(downloadStartTime));
            makeDownloadingNotification(noti, defaultIcon, datetime, ticker,
                    content_title, downlading);
        }
        // The foreground notification is started before posting and uses the same id, so the
        // service's foreground notification and the posted one are a single entry.
        DaemonService.startForegroundCompat(NOTIFY_APP_DOWNLOADING,
                noti);
        postNotification(NOTIFY_APP_DOWNLOADING, noti);
    }

    /**
     * Opens download page page_index; same as createDownloadPendingIntent with batch install off.
     */
    public PendingIntent createMainPendingIntent(int page_index,
            int notify_action) {
        return createDownloadPendingIntent(page_index, notify_action, false);
    }

    /**
     * Builds a service PendingIntent that gives MarketService a MainActivity intent carrying a
     * DownloadActivity child intent, plus operation type 3 and the notification id. The request
     * code is the notification id, so each notification gets its own pending-intent slot.
     */
    public PendingIntent createDownloadPendingIntent(int page_index,
            int notify_action, boolean isBatchInstall) {
        Intent main = new Intent(context, MainActivity.class);
        main.putExtra("TAB_INDEX", 0);
        main.putExtra("PAGE_INDEX", 0);
        Intent child = new Intent(context, DownloadActivity.class);
        child.putExtra("PAGE_INDEX", page_index);
        child.putExtra("INSTALL_ALL_DOWNLOADED", isBatchInstall);
        main.putExtra("EXTRA_CHILD_INTENT", child);

        Intent data = new Intent(context, MarketService.class);
        data.putExtra("EXTRA_MAIN_INTENT", main);
        data.putExtra("EXTRA_OPT_TYPE", 3);
        data.putExtra("notification_id", notify_action);
        // The action holds the current time, page index and batch flag, so each call's intent
        // differs under Intent.filterEquals. Example: the download-complete content intent and its
        // install button share request code NOTIFY_APP_DOWNLOAD_COMPLETE but end in _1_false and
        // _1_true. FLAG_UPDATE_CURRENT therefore keeps them as separate pending intents.
        data.setAction(String.valueOf(System.currentTimeMillis()) + "_" + page_index + "_"
                + isBatchInstall);

        return PendingIntent.getService(context, notify_action, data,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Same routing, to the update screen: MainActivity at tab 4 with an AppUpdateActivity child,
     * operation type 5 and request code NOTIFY_APP_UPDATE. isBatchInstall goes into the child as
     * IS_ONEKEY_UPDATE and also into the action, which keeps the batch and non-batch intents
     * apart.
     */
    PendingIntent createUpdatePendingIntent(boolean isBatchInstall) {
        Intent main = new Intent(context, MainActivity.class);
        main.putExtra("TAB_INDEX", 4);
        main.putExtra("ID_CLICK_UPDATE", true);

        Intent child = new Intent(context, AppUpdateActivity.class);
        child.putExtra("IS_ONEKEY_UPDATE", isBatchInstall);
        main.putExtra("EXTRA_CHILD_INTENT", child);

        Intent data = new Intent(context, MarketService.class);
        data.putExtra("EXTRA_MAIN_INTENT", main);
        data.putExtra("EXTRA_OPT_TYPE", 5);
        data.putExtra("notification_id", NOTIFY_APP_UPDATE);

        data.setAction(String.valueOf(System.currentTimeMillis()) + "_" + isBatchInstall);

        return PendingIntent.getService(context,
                NOTIFY_APP_UPDATE, data,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Service intent with operation type 6 that carries the AppInfo to install. When the push item
     * is Parcelable, it also carries that item and its base time as EXTRA_PUSH_ID, in both the
     * outer and the main intent. A null pushInfo, as passed by showMarketUpdateNotification,
     * leaves the push extras out.
     */
    private PendingIntent createAppPushPendingIntent(int notify_action,
            AppInfo appInfo, BannerItem2 pushInfo) {
        Intent main = new Intent(context, MainActivity.class);
        main.putExtra("TAB_INDEX", 0);
        main.putExtra("PAGE_INDEX", 0);
        main.putExtra("EXTRA_FORCE_SWITCH", true);

        Intent child = new Intent(context, DownloadActivity.class);
        child.putExtra("PAGE_INDEX", 0);
        main.putExtra("EXTRA_CHILD_INTENT", child);

        Intent data = new Intent(context, MarketService.class);
        if (pushInfo != null && pushInfo instanceof Parcelable) {
            main.putExtra("EXTRA_PUSH_ID", pushInfo.getBaseTime());
            data.putExtra("EXTRA_PUSH_INFO", (Parcelable) pushInfo);
            data.putExtra("EXTRA_PUSH_ID", pushInfo.getBaseTime());
        }
        data.putExtra("EXTRA_MAIN_INTENT", main);
        data.putExtra("EXTRA_OPT_TYPE", 6);
        data.putExtra("notification_id", notify_action);
        data.putExtra("EXTRA_APP_INFO", appInfo);
        data.setAction(String.valueOf(System.currentTimeMillis()) + "_app");

        return PendingIntent.getService(context, notify_action, data,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Minimal service intent: MainActivity at tab 4 with the caller's value as EXTRA_OPT_TYPE.
     * showMarketUpdateNotification passes 8 for its install button. The value is also appended to
     * the action, so different types give different intents.
     */
    PendingIntent createServicePendingIntent(int notify_action,
            int extra) {
        Intent main = new Intent(context, MainActivity.class);
        main.putExtra("TAB_INDEX", 4);
        main.putExtra("EXTRA_FORCE_SWITCH", true);

        Intent data = new Intent(context, MarketService.class);
        data.putExtra("EXTRA_MAIN_INTENT", main);
        data.putExtra("EXTRA_OPT_TYPE", extra);
        data.putExtra("notification_id", notify_action);
        data.setAction(String.valueOf(System.currentTimeMillis()) + "_" + extra);

        return PendingIntent.getService(context, notify_action, data,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Create a {@link PendingIntent} which can be used by
     * {@link NotificationHelper#postNotification(int, Notification)}.
     * 
     * @param tab_index
     *            used to locate which tab of the main activity switch
     * @param page_index
     * @param notify_action
     * @param analysis_action
     * @param child
     *            a {@link Intent} used to launch to child page
     * @return
     */
    public PendingIntent createTabPendingIntent(int tab_index, int page_index,
            int notify_action, String analysis_action, Intent child) {
        // When a child intent is given, it rides inside the main intent. Operation type is 3, as
        // for the download intents. The action is only the current time, so two calls with the
        // same request code in the same millisecond share one pending intent, and the later extras
        // win.
        Intent main = new Intent(context, MainActivity.class);
        main.putExtra("TAB_INDEX", tab_index);
        main.putExtra("PAGE_INDEX", page_index);
        main.putExtra("EXTRA_ANALYSIS_INFO", analysis_action);
        main.putExtra("EXTRA_FORCE_SWITCH", true);
        main.putExtra("EXTRA_CLEAR_TOP", true);
        if (null != child) {
            main.putExtra("EXTRA_CHILD_INTENT", child);
        }

        Intent data = new Intent(context, MarketService.class);
        data.putExtra("EXTRA_MAIN_INTENT", main);
        data.putExtra("EXTRA_OPT_TYPE", 3);
        data.putExtra("notification_id", notify_action);
        data.setAction(String.valueOf(System.currentTimeMillis()));

        return PendingIntent.getService(context, notify_action, data,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Operation type 4. setRetryCount(-1) runs on the caller's push object before it is parcelled,
     * so both the extra and the caller's object carry -1.
     */
    public PendingIntent createPushPendingIntent(int main_tab_index,
            int page_index, Intent push_intent, int notify_action, BannerItem2 pushInfo) {
        Intent main = new Intent(context, MainActivity.class);
        main.putExtra("TAB_INDEX", main_tab_index);
        main.putExtra("PAGE_INDEX", page_index);
        main.putExtra("EXTRA_FORCE_SWITCH", true);

        Intent data = new Intent(context, MarketService.class);
        if (null != push_intent) {
            main.putExtra("EXTRA_CHILD_INTENT", push_intent);
        }
        if (pushInfo != null && pushInfo instanceof Parcelable) {
            pushInfo.setRetryCount(-1);
            main.putExtra("EXTRA_PUSH_ID", pushInfo.getBaseTime());
            data.putExtra("EXTRA_PUSH_INFO", (Parcelable) pushInfo);
            data.putExtra("EXTRA_PUSH_ID", pushInfo.getBaseTime());
        }
        data.putExtra("EXTRA_OPT_TYPE", 4);
        data.putExtra("notification_id", notify_action);
        data.putExtra("EXTRA_MAIN_INTENT", main);
        data.setAction(String.valueOf(System.currentTimeMillis()));

        return PendingIntent.getService(context, notify_action, data,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    PendingIntent createDeleteIntent(int id) {
        // The delete intent is a broadcast to MarketReceiver carrying the notification id. Its
        // request code is the notification id.
        Intent intent = new Intent("cn.goapk.market.action.DELETE_SINGLE_INTENT_CLICK");
        intent.setClass(context, MarketReceiver.class);
        intent.putExtra("notification_id", id);
        // FLAG_CANCEL_CURRENT cancels any earlier delete pending intent for this id before
        // creating the new one, so only the newest one can be sent.
        return PendingIntent.getBroadcast(context, id, intent,
                PendingIntent.FLAG_CANCEL_CURRENT);
    }

    public void cancelDownloadingNotification() {
        cancelNotification(NOTIFY_APP_DOWNLOADING);
    }

    /**
     * Rebuilds the downloaded-and-ready-to-install notification from the full completed list, not
     * just downloadIds. downloadIds only selects the ticker app and triggers the early exits. An
     * empty completed list cancels the notification.
     */
    protected void showDownloadCompleteNotification(long[] downloadIds,
            boolean showTicker) {
        Resources res = getResources();
        if (null == res || null == downloadIds) {
            return;
        }

        DownloadInfo info = null;
        // When exactly one id is given, the call returns early if that download's thread count is
        // 0 or 5, and, just below, if it is paused. Calls with several ids go straight to the
        // list.
        if (downloadIds.length == 1) {
            info = DownloadManager2.getInstance(context).getDownloadById(
                    downloadIds[0]);
            if (null != info && (null != info
                    && (info.getThreadCount() == 0 || info.getThreadCount() == 5))) {
                return;
            }
        }

        List<DownloadInfo> list = null;
        // A paused single download returns before anything is posted or cancelled.
        if (null == info || !info.isPaused()) {
            list = DownloadManager2.getInstance(context)
                    .listCompleted(true);
        } else {
            return;
        }

        String ticker = null;
        if (list.size() >= 1) {
            String content_title = res.getString(
                    R.string.notification_download_complete_title, list.size());
            String content_text;
            // 通知栏app图标最多4个
            Bitmap[] icons = new Bitmap[4];
            int iconCount = 0;
            // Walks the completed list until four icons are gathered. Entries with no download
            // record, entries for which AppManager.hasTheme is true, and entries whose
            // getPackageName2() is empty (loadAppIcon returns null for those) take no slot.
            // loadAppIcon runs with forceDownload here, so it may call ImageLoader.downloadIcon on
            // this thread.
            for (int i = 0; i < list.size() && iconCount < 4; i++) {
                Logger.debug("== refreshDownloadedNotification  i = " + i
                        + " iconCount:" + iconCount);
                long id = list.get(i).getBytesDownloaded();

                DownloadInfo completedInfo = DownloadManager2.getInstance(context)
                        .getDownloadById(id);
                if (completedInfo != null && !AppManager.getInstance(context).hasTheme(
                        completedInfo.getPackageName())) {
                    Bitmap bitmap = loadAppIcon(completedInfo.getPackageName2(), true);
                    if (null != bitmap) {
                        Logger.debug("== refreshDownloadedNotification  iconBitmap != null "
                                + i + " iconCount:" + iconCount);
                        icons[iconCount++] = bitmap;
                    }
                }
            }
            // A ticker appears only for a single named download in state 5, and only when
            // showTicker is set. showInstallCompleteNotification passes false, so the refresh it
            // triggers makes no ticker.
            if (info != null && info.getState() == 5 && showTicker) {
                ticker = res.getString(
                        R.string.notification_download_complete_ticker,
                        info.getAppName());
            }
            // More than four completed apps switch to the "more" text; one to four use the other
            // string.
            if (list.size() > 4) {
                content_text = context.getString(R.string.notification_download_complete_toinstall_more);
            } else {
                content_text = context.getString(R.string.notification_download_complete_toinstall_one);
            }
            PendingIntent intent = createMainPendingIntent(1,
                    NOTIFY_APP_DOWNLOAD_COMPLETE);
            String install = list.size() > 1 ? context.getString(R.string.notification_installs) : context
                    .getString(R.string.notification_install);
            // The install button opens the download page with batch install set. The label is
            // plural once more than one app is waiting.
            final NotificationAction ia = new NotificationAction(R.drawable.notification_install,
                    install, createDownloadPendingIntent(1,
                            NOTIFY_APP_DOWNLOAD_COMPLETE, true));
            Notification noti;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                noti = buildNotification(R.drawable.stat_download_complete,
                        -1, defaultIcon,
                        -1, System.currentTimeMillis(),
                        Notification.FLAG_AUTO_CANCEL, ticker, content_title,
                        content_text, intent,
                        createDeleteIntent(NOTIFY_APP_DOWNLOAD_COMPLETE));
            } else {
                // From Jelly Bean on: the single-button layout with 12dip text, then the gathered
                // icons are added to the icons row of its content view.
                noti = buildRemoteNotification(R.drawable.stat_download_complete,
                        -1, defaultIcon,
                        -1, System.currentTimeMillis(),
                        Notification.FLAG_AUTO_CANCEL, ticker, content_title,
                        content_text, intent,
                        createDeleteIntent(NOTIFY_APP_DOWNLOAD_COMPLETE),
                        true, ia, 12);
                addAppIcons(noti, icons);
            }
            postNotification(NOTIFY_APP_DOWNLOAD_COMPLETE, noti);
        } else {
            cancelNotification(NOTIFY_APP_DOWNLOAD_COMPLETE);
        }
    }

    /**
     * Builds the failed-downloads notification from getFailedDownloads. downloadIds[0] only picks
     * the ticker app and its place in the text. With no failed downloads the notification is
     * cancelled.
     */
    protected void showDownloadFailedNotification(long[] downloadIds) {
        Resources res = getResources();
        if (null == res) {
            return;
        }
        DownloadInfo info = null;
        if (downloadIds != null && downloadIds.length != 0) {
            info = DownloadManager2.getInstance(context).getDownloadById(
                    downloadIds[0]);
        }
        String ticker = null;
        List<DownloadInfo> list = DownloadManager2.getInstance(context)
                .getFailedDownloads();
        StringBuilder failedAppsSb = new StringBuilder();
        // The ticker is set only when the named download is itself in state 4.
        if (info != null && info.getState() == 4) {
            ticker = res.getString(
                    R.string.notification_download_failed_ticker,
                    info.getAppName());
        }
        int count = list.size();
        if (count < 1) {
            cancelNotification(NOTIFY_APP_DOWNLOAD_FAILED);
            return;
        }
        String content_title;
        String content_text;
        // With several failures, the title carries the count and the text names two apps, the
        // ticker app first when there is one. Example: failed list [A, B, C] with ticker app B
        // gives "B、A"; with A as the ticker app, or no named download, it gives "A、B". Downloads
        // are compared by getBytesDownloaded().
        if (count != 1) {
            content_title = res.getString(R.string.notification_download_failed_title_one, count);
            for (int i = 0; i < list.size(); i++) {
                DownloadInfo downcur = list.get(i);
                if (i == 0) {
                    if (ticker != null
                            && downcur.getBytesDownloaded() != info
                                    .getBytesDownloaded()) {
                        failedAppsSb.append(info.getAppName()).append('、');
                        failedAppsSb.append(downcur.getAppName());
                        break;
                    }
                    failedAppsSb.append(downcur.getAppName()).append('、');
                } else if (info == null
                        || downcur.getBytesDownloaded() != info.getBytesDownloaded()) {
                    failedAppsSb.append(downcur.getAppName());
                    break;
                }
            }
            content_text = context.getString(R.string.notification_download_failed_content, failedAppsSb.toString());
        } else {
            // With one failure, the title is the ticker string for that app and the text is a
            // fixed string.
            content_title = res.getString(R.string.notification_download_failed_ticker,
                    list.get(0).getAppName());
            content_text = context.getString(R.string.notification_download_failed_content_one);
        }

        PendingIntent intent = createMainPendingIntent(0,
                NOTIFY_APP_DOWNLOAD_FAILED);
        Notification noti;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            noti = buildNotification(R.drawable.stat_error,
                    -1, defaultIcon,
                    -1, System.currentTimeMillis(),
                    Notification.FLAG_AUTO_CANCEL, ticker, content_title,
                    content_text, intent,
                    createDeleteIntent(NOTIFY_APP_DOWNLOAD_FAILED));
        } else {
            noti = buildNotificationCompat(R.drawable.stat_error,
                    -1, defaultIcon,
                    -1, System.currentTimeMillis(),
                    Notification.FLAG_AUTO_CANCEL, ticker, content_title,
                    content_text, intent,
                    createDeleteIntent(NOTIFY_APP_DOWNLOAD_FAILED));
        }
        postNotification(NOTIFY_APP_DOWNLOAD_FAILED, noti);

    }

    /**
     * Show a install successful notification.<br>
     * <b>Note:</b>The method also trigger the
     * {@link NotificationHelper#showDownloadCompleteNotification(long[], boolean)} call.
     * 
     * @param aid
     * @param packageName
     * @param appName
     */
    public void showInstallCompleteNotification(long aid, String packageName,
            String appName) {
        Resources res = getResources();
        if (null == res) {
            return;
        }
        // Refreshes the download-complete notification first, with no ticker, passing the app id
        // as the single id so the early exits there apply to it.
        this.showDownloadCompleteNotification(new long[] { aid }, false);
        // The install notification uses the app's notification id, so a later notification for the
        // same aid replaces it.
        int notifyId = getAppNotificationId(aid);

        // When the package has no launch activity, an empty Intent is used so the notification is
        // still built.
        Intent i = context.getPackageManager().getLaunchIntentForPackage(
                packageName);
        if (null == i) {
            i = new Intent();
        }
        Logger.debug("packageName:" + packageName + " notiId:" + notifyId
                + " size:" + packageToNotifyId.size());
        // Recorded so that onPackageRemoved and cancelInstallNotification can cancel this
        // notification by package name.
        packageToNotifyId.put(packageName, notifyId);
        String tickerT = res
                .getString(R.string.notification_install_complete_ticker,
                        TextUtils.isEmpty(appName) ? SizeFormatter.formatName(appName) : appName.trim());

        String titleT = res
                .getString(R.string.notification_install_complete_title);
        String textT = res.getString(
                R.string.notification_install_complete_content,
                TextUtils.isEmpty(appName) ? SizeFormatter.formatName(appName) : appName.trim());

        // Request code 0 is shared by every install notification; launch intents for different
        // packages differ in their component, so each package keeps its own pending intent.
        final PendingIntent pendingIntent = PendingIntent.getActivity(context,
                0, i, PendingIntent.FLAG_UPDATE_CURRENT);
        Notification noti;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            noti = buildNotification(R.drawable.stat_install_complete,
                    -1, defaultIcon,
                    -1, System.currentTimeMillis(),
                    Notification.FLAG_AUTO_CANCEL, tickerT, titleT, textT,
                    pendingIntent, createDeleteIntent(notifyId));
        } else {
            noti = buildNotificationCompat(R.drawable.stat_install_complete,
                    -1,
                    defaultIcon,
                    -1, System.currentTimeMillis(),
                    Notification.FLAG_AUTO_CANCEL, tickerT, titleT, textT,
                    pendingIntent, createDeleteIntent(notifyId));
        }

        postNotification(notifyId, noti);
    }

    /**
     * Looks up the app's notification id through getAppNotificationId, which assigns one when aid
     * has none, and cancels that id.
     */
    private void cancelAppNotification(long aid) {
        int id = getAppNotificationId(aid);
        cancelNotification(id);
    }

    /**
     * Posts the NOTIFY_MARKET_UPDATE notification with a details button and a second button.
     * downloadFinish picks the install or update wording, icon and target for that button;
     * isSilentmode changes the text once the download is finished.
     */
    public void showMarketUpdateNotification(String apkUrl,
            boolean downloadFinish, boolean isSilentmode) {
        Resources res = getResources();
        if (null == res) {
            return;
        }
        Intent extra = new Intent(context, MarketUpdateDialog.class);
        extra.putExtra("EXTRA_PUSH_INFO", apkUrl);
        extra.putExtra("EXTRA_SILENT_DOWNLOADED", isSilentmode);
        // Above Jelly Bean MR2 the child intent gets a time-based action, so it does not compare
        // equal to an earlier one.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
            extra.setAction(String.valueOf(System.currentTimeMillis()));
        }
        PendingIntent intent = createTabPendingIntent(0,
                0, NOTIFY_MARKET_UPDATE, null, extra);
        String ticker = res.getString(R.string.notification_market_update_ticker);
        String title = res
                .getString(R.string.notification_market_update_ticker);
        String content = res
                .getString(R.string.notification_market_update_content);
        // Content text: finished and silent gives the silent-update text; finished and not silent
        // gives the no-silent text; not finished keeps the default content.
        if (downloadFinish) {
            if (isSilentmode) {
                content = res.getString(R.string.notification_market_silent_update_content);
            } else {
                content = res.getString(R.string.notification_market_update_content_no_silent);
            }
        }

        List<NotificationAction> actions = new ArrayList<NotificationAction>(2);
        String install = downloadFinish ? res
                .getString(R.string.notification_install) : res.getString(R.string.notification_update);
        // When the download is finished, the second button sends a service intent with operation
        // type 8. Otherwise it sends the app-install service intent for AppManager's market update
        // record, with no push data.
        NotificationAction a = new NotificationAction(
                downloadFinish ? R.drawable.notification_install
                        : R.drawable.notification_update, install,
                downloadFinish ? createServicePendingIntent(NOTIFY_MARKET_UPDATE,
                        8) : createAppPushPendingIntent(
                        NOTIFY_MARKET_UPDATE,
                        AppManager.getInstance(context).getMarketUpdate(),
                        null));
        String open = res.getString(R.string.notification_detail);
        // Buttons are added in order, details first and then install/update; from Jelly Bean on,
        // only the second one is also used as the inline button.
        actions.add(new NotificationAction(R.drawable.notification_detail, open,
                intent));
        actions.add(a);
        Notification noti;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            String text = downloadFinish ? (isSilentmode ? res
                    .getString(R.string.notification_anzhi_update_download)
                    : res.getString(R.string.notification_market_update_content_no_silent))
                    : res.getString(R.string.notification_anzhi_update_undownload);
            noti = buildNotificationWithReflection(
                    R.drawable.stat_logo,
                    -1,
                    defaultIcon, 
                    -1,
                    System.currentTimeMillis(),
                    Notification.FLAG_AUTO_CANCEL, 
                    ticker,
                    title,
                    text, 
                    intent, 
                    createDeleteIntent(NOTIFY_MARKET_UPDATE), 
                    actions);
        } else {
            // Inline layout with 14dip text and button a. The expanded view is then set to the
            // market-update layout, and addActionButtons puts both buttons into it.
            noti = buildRemoteNotification(
                    R.drawable.stat_logo,
                    -1,
                    defaultIcon, 
                    -1,
                    System.currentTimeMillis(),
                    Notification.FLAG_AUTO_CANCEL, 
                    ticker, 
                    title, 
                    content,
                    intent, 
                    createDeleteIntent(NOTIFY_MARKET_UPDATE),
                    true, 
                    a,
                    14);
            
            // Version and size in the expanded view come from the current market update record.
            // Delta mode shows both sizes through formatDeltaSize; silent mode replaces either
            // form with the full file size.
            MarketUpdateInfo info = AppManager.getInstance(context)
                    .getMarketUpdate();
            String version_text = context.getString(
                    R.string.version_text, info.getVersionName());
            CharSequence sizeStr;
            if (info.isDeltaMode()) {
                sizeStr = SizeFormatter
                        .formatDeltaSize(context,
                                info.getFileSize(),
                                info.getDeltaSize(),
                                getResources().getColor(
                                        R.color.item_delta_text), true);
            } else {
                sizeStr = getResources().getString(R.string.size_text,
                        SizeFormatter.formatSize(info.getFileSize()));
            }
            if (isSilentmode) {
                sizeStr = SizeFormatter
                        .formatSize(context,
                                info.getFileSize(),
                                getResources().getColor(
                                        R.color.item_delta_text), true);
            }
            makeMarketUpdateNotification(
                    noti, 
                    defaultIcon,
                    System.currentTimeMillis(),
                    title, 
                    version_text,
                    sizeStr,
                    info.getAppDescription());
            addActionButtons(noti, actions);
        }
        postNotification(NOTIFY_MARKET_UPDATE, noti);
    }

    public void cancelMarketUpdateNotification() {
        cancelNotification(NOTIFY_MARKET_UPDATE);
    }

    /**
     * Delegates with showNotifyText false, so only the visible update list is used.
     */
    public void showAppUpdateNotification(int total, boolean ticker,
            String packageName, boolean showEvenSetOff,
            boolean SkipWaitingSilentModeDownload, boolean simplemode) {
        showAppUpdateNotificationFull(total, ticker, packageName,
                showEvenSetOff, SkipWaitingSilentModeDownload, simplemode, false);
    }

    /**
     * Builds the NOTIFY_APP_UPDATE notification. A total of zero cancels it. Otherwise the method
     * sums sizes and collects names from an update list, formats ticker, title and text, and hands
     * them to postAppUpdateNotification.
     */
    public void showAppUpdateNotificationFull(int total, boolean ticker,
            String packageName, boolean showEvenSetOff,
            boolean SkipWaitingSilentModeDownload, boolean simpleMode,
            boolean showNotifyText) {
        if (total == 0) {
            cancelNotification(NOTIFY_APP_UPDATE);
            return;
        }
        // Returns without posting unless at least one of these holds: showEvenSetOff, a package
        // name was given, the AppPrefs shouldCheckKnotiUpdate setting, or simpleMode. Example: a
        // null package with both flags false and the setting off posts nothing.
        if (!showEvenSetOff && packageName == null
                && !AppPrefs.getInstance(context).shouldCheckKnotiUpdate()
                && !simpleMode) {
            return;
        }

        Resources res = getResources();
        if (null == res) {
            return;
        }
        if (null == notificationCache.get(NOTIFY_APP_UPDATE)) {
            updateStartTime = System.currentTimeMillis();
        }
        // Marked active before posting because, from Jelly Bean on, the post happens later on
        // SerialTaskExecutor. Callbacks that test activeNotifyIds in the meantime already see the
        // notification as showing.
        activeNotifyIds.add(NOTIFY_APP_UPDATE);

        PendingIntent intent = createUpdatePendingIntent(false);
        List<AppUpdateInfo> list = new ArrayList<AppUpdateInfo>();
        StringBuilder nameSB = new StringBuilder();
        List<String> updateAppName = new ArrayList<String>();
        int total_length = 0;
        // With showNotifyText, the list keeps only updates whose download is in state 5, paused
        // and not hidden, and their full file sizes are summed. Only entries at positions 0 and 1
        // of the source list go into the name string, joined with "、".
        if (showNotifyText) {
            List<AppUpdateInfo> listUpdatesAndHidden = AppManager.getInstance(context).getUpdatesAndHidden();
            for (int i = 0; i < listUpdatesAndHidden.size(); i++) {
                AppUpdateInfo r = listUpdatesAndHidden.get(i);
                if (r != null) {
                    DownloadInfo info = DownloadManager2.getInstance(context).getDownloadById(r.getAid());
                    if (info != null && info.getState() == 5 && info.isPaused() && !info.isHidden()) {
                        total_length += r.getFileSize();
                        updateAppName.add(r.getAppName());
                        list.add(r);
                        if (i < 2) {
                            if (i != 0)
                                nameSB.append("、");
                            nameSB.append(r.getAppName());
                        }
                    }
                }
            }
        }

        // Falls back to all visible updates, discarding the names from the first pass.
        // total_length is still zero here, because the first pass either did not run or added
        // nothing.
        if (!showNotifyText || list.size() == 0) {
            updateAppName.clear();
            nameSB.setLength(0);
            list = AppManager.getInstance(context).getVisibleUpdateList(false);
            for (int i = 0; i < list.size(); i++) {
                AppUpdateInfo r = list.get(i);
                if (r != null) {
                    DownloadInfo info = DownloadManager2.getInstance(context)
                            .getDownloadById(r.getAid());
                    // Example: an update of 10,000,000 bytes with a state-5 download adds its full
                    // size, and a delta-mode update of 30,000,000 with delta size 8,000,000 and no
                    // such download adds 22,000,000, for 32,000,000 in total.
                    if (info == null || info.getState() != 5) {
                        // without a finished download only the delta is counted
                        if (r.isDeltaMode()) {
                            total_length += r.getFileSize() - r.getDeltaSize();
                        }
                    } else {
                        total_length += r.getFileSize();
                    }
                    updateAppName.add(r.getAppName());
                    if (i < 2) {
                        if (i != 0)
                            nameSB.append("、");
                        nameSB.append(r.getAppName());
                    }
                }
            }
        }

        CharSequence ticker_text = null;
        CharSequence content_title;
        String content_text;
        // With a size to show, the normal ticker holds the count and the formatted size. Outside
        // silent mode, the last total_string.length() characters are coloured, which matches the
        // size whenever the formatted string ends with it. Example: a 20-character ticker with a
        // 6-character size colours characters 14 to 20.
        if (total_length > 0) {
            String total_string = SizeFormatter.formatBytes(total_length, false);
            ticker_text = SkipWaitingSilentModeDownload ? res.getString(
                    R.string.notification_app_silent_update_ticker, total)
                    : res.getString(R.string.notification_app_update_ticker,
                            total, total_string);
            Logger.debug("==== res.getString(R.string.notification_app_update_ticker, updateCount, str):"
                    + res.getString(R.string.notification_app_update_ticker,
                            total, total_string));
            if (!SkipWaitingSilentModeDownload) {
                int color = res
                        .getColor(R.color.update_notify_delta_size_color);
                int start = ticker_text.length() - total_string.length();
                ticker_text = StringUtils.colorSpan(ticker_text, color, start,
                        ticker_text.length());
            }
            content_title = ticker_text;
        } else {
            // With no size to show, the ticker carries only the count.
            ticker_text = SkipWaitingSilentModeDownload ? res
                    .getString(R.string.notification_app_silent_update_ticker,
                            total) : res
                    .getString(R.string.notification_app_update, total);
            content_title = ticker_text;
        }
        CharSequence ring_text = null;
        // The ring text is set only when the caller asked for a ticker, so other refreshes update
        // the notification without one.
        if (ticker) {
            ring_text = ticker_text;
        }
        if (total > 4) {// 静默下载时的提示是另外一句
            // The normal-mode texts get a space appended after the names.
            content_text = SkipWaitingSilentModeDownload ? res
                    .getString(R.string.notification_app_silent_updates_contents,
                            nameSB.toString())
                    : res.getString(
                            R.string.notification_app_updates_content,
                            nameSB.append(" ").toString());
        } else {
            content_text = SkipWaitingSilentModeDownload ? res
                    .getString(R.string.notification_app_silent_updates_content,
                            nameSB.toString())
                    : res.getString(
                            R.string.notification_app_update_content, nameSB
                                    .append(" ").toString());
        }
        postAppUpdateNotification(total, ring_text, content_title,
                content_text, updateAppName, intent,
                SkipWaitingSilentModeDownload, showEvenSetOff, simpleMode, list);
    }

    /**
     * Below Jelly Bean, the builder notification is posted at once, stamped with updateStartTime.
     * From Jelly Bean on, an UpdateNotifier task is queued with all the gathered data, and posting
     * happens when that task runs.
     */
    private void postAppUpdateNotification(final int total,
            final CharSequence ticker, final CharSequence content_title,
            final CharSequence content_text, List<String> blist,
            final PendingIntent intent,
            final boolean SkipWaitingSilentModeDownload,
            final boolean showEvenSetOff, final boolean simpleMode, List list) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            postNotification(NOTIFY_APP_UPDATE,
                    buildNotification(R.drawable.stat_logo,
                            -1, defaultIcon,
                            -1, updateStartTime,
                            Notification.FLAG_AUTO_CANCEL, ticker,
                            content_title, content_text, intent,
                            createDeleteIntent(NOTIFY_APP_UPDATE)));
        } else {
            // the rich notification loads app icons, so it is built off the caller's thread
            SerialTaskExecutor.execute(new UpdateNotifier(this, list,
                    blist, SkipWaitingSilentModeDownload, total,
                    intent, ticker, content_title, showEvenSetOff, simpleMode));
        }
    }

    public void cancelAppUpdateNotification() {
        cancelNotification(NOTIFY_APP_UPDATE);
    }

    /**
     * when app launch first time, use this method to clean notifies displayed
     * last session.
     */
    public void cancelListedNotifications() {

        // Reads the ids saved by an earlier process and cancels each one with the system, tracked
        // or not. The in-memory set is saved again only if it held any of them.
        List<Integer> list = AppPrefs.getInstance(context)
                .getNotificationIds();
        if (null != list) {
            for (Integer id : list) {
                try {
                    if (null != notificationManager && id != null) {
                        notificationManager.cancel(id.intValue());
                    }
                } catch (Exception e) {
                    Logger.logException(e);
                }
                synchronized (notificationCache) {
                    if (id != null) {
                        notificationCache.remove(id);
                    }
                }
            }
            if (activeNotifyIds.removeAll(list)) {
                synchronized (notificationCache) {
                    AppPrefs.getInstance(context).saveNotificationIds(
                            activeNotifyIds);
                }
            }
        }
    }

    /**
     * showEvenSetOff reaches showAppUpdateNotification's showEvenSetOff argument by way of the
     * simpleMode parameters of refreshAppUpdateCount and refreshAppUpdateCountDetailed; no package
     * name is passed.
     */
    private void refreshAppUpdateNotification(boolean ringMode,
            boolean showEvenSetOff) {
        refreshAppUpdateCount(ringMode, null, showEvenSetOff);
    }

    /**
     * Rings only if the update notification is not already tracked. It always uses the silent
     * wording, and with showNotifyText it lists the paused downloaded updates when any exist.
     */
    public void showPackageUpdateNotification(String packageName, int total) {
        boolean ring = !activeNotifyIds.contains(NOTIFY_APP_UPDATE);
        showAppUpdateNotificationFull(total, ring, packageName,
                false, true, true, true);
    }

    /**
     * Starts with muteMode false and lets refreshAppUpdateCountDetailed derive it from the
     * download states.
     */
    public void refreshAppUpdateCount(boolean ringMode,
            String updateAndHiddenPackageName, boolean simpleMode) {
        refreshAppUpdateCountDetailed(ringMode, updateAndHiddenPackageName,
                simpleMode, false, true);
    }

    public void refreshAppUpdateCountDetailed(boolean ring,
            String updateAndHiddenPackageName, boolean simpleMode,
            boolean muteMode, boolean shouldTickSession) {
        // Does nothing unless AppSettings.isKsus() returns true.
        if (AppSettings.getInstance(context).isKsus()) {
            List<AppUpdateInfo> list = AppManager.getInstance(context)
                    .getVisibleUpdates();
            int total = list == null ? 0 : list.size();

            // all visible updates downloaded, not paused... and not hidden
            if (shouldTickSession && list != null) {
                for (int i = 0; i < list.size(); i++) {
                    AppUpdateInfo info = list.get(i);
                    DownloadInfo di = DownloadManager2.getInstance(context)
                            .getDownloadById(info.getAid());
                    // muteMode ends up true only if every visible update has a download in state 5
                    // that is paused and not hidden. The first update that fails the test sets it
                    // false and stops the loop. An empty list leaves the value that was passed in.
                    if (di == null || di.getState() != 5
                            || !di.isPaused()
                            || di.isHidden()) {
                        muteMode = false;
                        break;
                    }
                    muteMode = true;
                }
            }
            // For a general refresh that will use the silent wording, the current time is saved
            // through setSilentUpdateTms.
            if (updateAndHiddenPackageName == null && muteMode && shouldTickSession) {
                AppPrefs.getInstance(context).setSilentUpdateTms(
                        System.currentTimeMillis());
            }
            Logger.debug("==== refreshAppUpdateCount refreshAppUpdateCount");
            // Argument mapping: simpleMode goes into showEvenSetOff, the mute result into
            // SkipWaitingSilentModeDownload, and simplemode is always false.
            showAppUpdateNotification(total, ring,
                    updateAndHiddenPackageName, simpleMode,
                    muteMode && shouldTickSession, false);
        }
    }

    @Override
    public void onPackageAdded(PackageInfo pi, boolean replacing) {
        if (activeNotifyIds.contains(NOTIFY_APP_UPDATE)) {
            // Rebuilds only an update notification that is already showing and that lists the
            // added package, so installs of other apps leave it alone.
            if (pi != null && hasUpdateForPackage(pi.packageName)) {
                refreshAppUpdateNotification(false, true);
            }
        }
    }

    @Override
    public void onPackageRemoved(String pkgName, boolean replacing) {
        if (activeNotifyIds.contains(NOTIFY_APP_UPDATE)
                && hasUpdateForPackage(pkgName)) {
            refreshAppUpdateNotification(false, true);
        }
        // Also cancels any install-complete notification for the removed package, through
        // packageToNotifyId.
        cancelInstallNotification(pkgName);
    }

    /**
     * Linear scan over the visible updates that skips null entries; returns false when the list is
     * null.
     */
    private boolean hasUpdateForPackage(String packageName) {
        boolean ret = false;
        final List<AppUpdateInfo> updates = AppManager.getInstance(context)
                .getVisibleUpdates();
        if (updates != null) {
            for (int i = 0; i < updates.size(); i++) {
                AppUpdateInfo r = updates.get(i);
                if (r != null && r.getPackageName().equals(packageName)) {
                    ret = true;
                    break;
                }
            }
        }
        return ret;
    }

    /**
     * Same scan as hasUpdateForPackage, matching on the app id instead of the package name.
     */
    private boolean hasUpdateForAppId(long appId) {
        boolean ret = false;
        final List<AppUpdateInfo> updates = AppManager.getInstance(context)
                .getVisibleUpdates();
        if (updates != null) {
            for (int i = 0; i < updates.size(); i++) {
                AppUpdateInfo r = updates.get(i);
                if (r != null && r.getAid() == appId) {
                    ret = true;
                    break;
                }
            }
        }
        return ret;
    }

    @Override
    public void onDeltaUpdatableChange(boolean updateAll) {
        Logger.debug("==== NotiManager onDeltaUpdatableChange onDeltaUpdatableChange");
        // The updateAll flag becomes the ring flag, so a delta change can bring a ticker.
        if (activeNotifyIds.contains(NOTIFY_APP_UPDATE)) {
            refreshAppUpdateNotification(updateAll, true);
        }
    }

    @Override
    public void onProgress(int checked, int total, String packageName,
            boolean finished) {
        Logger.debug("==== NotiManager onAppUpdateChecked onAppUpdateChecked informingCount:"
                + total);
        // A finished check refreshes and rings even when nothing is showing; intermediate progress
        // only refreshes a notification that is already tracked. The tracked state is also passed
        // as simpleMode, which reaches showEvenSetOff, so a showing notification stays up to date
        // even when the setting would block a new one.
        if (finished
                || activeNotifyIds.contains(NOTIFY_APP_UPDATE)) {
            refreshAppUpdateCount(finished, packageName,
                    activeNotifyIds.contains(NOTIFY_APP_UPDATE));
        }
    }

    @Override
    public void onStatusChanged(int status) {
        Logger.debug("==== NotiManager onInformingUpdateCountChanged onInformingUpdateCountChanged informingCount:"
                + status);
        if (activeNotifyIds.contains(NOTIFY_APP_UPDATE)) {
            refreshAppUpdateNotification(false, true);
        }
    }

    /**
     * Called when a download created.
     * 
     * @param info
     */
    @Override
    public void onDownloadCreated(DownloadInfo info) {
        // getBytesDownloaded() is passed as the download id, as elsewhere in this class. started
        // is true, so the ticker names the new download.
        refreshDownloadingNotification(new long[] { info.getBytesDownloaded() },
                true);
    }

    @Override
    public void onDownloadStateChanged(long[] ids, int newState) {
        Logger.debug("==== NotiManager onDownloadStateChanged onDownloadStateChanged newState "
                + newState);
        // Dispatch on the new state number. 1 refreshes with a ticker and rebuilds a showing
        // failure notification from the current failed list. 2 and 3 only refresh the downloading
        // notification. 4 and 10 also rebuild the failure notification. 5 also rebuilds the
        // completed notification and may refresh the update notification.
        switch (newState) {
        case 1:
            refreshDownloadingNotification(ids, true);
            if (activeNotifyIds.contains(NOTIFY_APP_DOWNLOAD_FAILED)) {
                Logger.error("unfind STATE_DOWNLOADING refresh!");
                showDownloadFailedNotification(ids);
            }
            break;
        case 2:
            refreshDownloadingNotification(ids, false);
            break;
        case 3:
            refreshDownloadingNotification(ids, false);
            break;
        case 4:
        case 10:
            refreshDownloadingNotification(ids, false);
            showDownloadFailedNotification(ids);
            break;
        case 5:
            refreshDownloadingNotification(ids, false);
            showDownloadCompleteNotification(ids, true);
            // The update notification is involved only when isKsus() returns true.
            if (AppSettings.getInstance(context).isKsus()) {
                DownloadInfo info = DownloadManager2.getInstance(context)
                        .getDownloadById(ids[0]);
                // A download that is not paused and is not for this app's own package only
                // refreshes a showing update notification, and only when the download belongs to a
                // visible update; the method then returns.
                if (info != null && !info.isPaused()
                        && !context.getPackageName().equals(info.getPackageName())) {
                    if (activeNotifyIds
                            .contains(NOTIFY_APP_UPDATE) && ids.length != 0) {
                        if (hasUpdateForAppId(ids[0])) {
                            refreshAppUpdateNotification(false, true);
                        }
                    }
                    return;
                }

                int updateTotal = AppManager.getInstance(context)
                        .countUpdates();
                List<AppUpdateInfo> list = AppManager.getInstance(context)
                        .getVisibleUpdates();
                // Same all-downloaded test as refreshAppUpdateCountDetailed: true only when every
                // visible update has a paused, non-hidden download in state 5.
                boolean isDownloadAll = false;
                if (list != null) {
                    for (int i = 0; i < list.size(); i++) {
                        AppUpdateInfo updateInfo = list.get(i);
                        DownloadInfo di = DownloadManager2.getInstance(context)
                                .getDownloadById(updateInfo.getAid());
                        if (di == null || di.getState() != 5
                                || !di.isPaused() || di.isHidden()) {
                            isDownloadAll = false;
                            break;
                        }
                        isDownloadAll = true;
                    }
                }

                // The condition holds exactly when isDownloadAll is true and shouldSilentUpdate()
                // returns true. The notification is then shown with ticker, silent wording and
                // simple mode, with "-1" as the package name so the preference gate in
                // showAppUpdateNotificationFull is passed.
                if (isDownloadAll
                        && (!isDownloadAll || AppPrefs
                                .getInstance(context).shouldSilentUpdate())) {
                    Logger.debug("==== NotiManager onDownloadStateChanged isDownloadAll:"
                            + isDownloadAll);
                    showAppUpdateNotification(updateTotal, isDownloadAll,
                            "-1", false,
                            isDownloadAll, isDownloadAll);
                    return;
                }
                Logger.debug("==== NotiManager onDownloadStateChanged 如果全部零流量更新下载完成则提示  return isDownloadAll:"
                        + isDownloadAll);
                // Otherwise only an update notification that is already showing is refreshed.
                if (activeNotifyIds.contains(NOTIFY_APP_UPDATE)) {
                    refreshAppUpdateNotification(false, true);
                }
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void onDownloadProgressed(long id, long currentBytes, long totalBytes) {
        // Each progress report rebuilds and reposts the whole downloading notification,
        // recomputing every row's progress from the download records.
        refreshDownloadingNotification(new long[] { id }, false);
    }

    @Override
    public void onDownloadDeleted(long[] ids) {
        Logger.debug("==== onDownloadDeleted onDownloadDeleted");

        // The downloading notification is always refreshed. The completed, failed and update
        // notifications are rebuilt only if they are showing, so a deletion does not bring back
        // one that is gone.
        refreshDownloadingNotification(ids, false);

        if (activeNotifyIds.contains(NOTIFY_APP_DOWNLOAD_COMPLETE)) {
            showDownloadCompleteNotification(ids, false);
        }
        if (activeNotifyIds.contains(NOTIFY_APP_DOWNLOAD_FAILED)) {
            showDownloadFailedNotification(ids);
        }
        if (activeNotifyIds.contains(NOTIFY_APP_UPDATE)) {
            if (AppSettings.getInstance(context).isKsus()
                    && ids.length != 0 && hasUpdateForAppId(ids[0])) {
                int updateTotal = AppManager.getInstance(context)
                        .countUpdates();
                showAppUpdateNotification(updateTotal, false, null, false,
                        false, true);
            }
        }
    }

    @Override
    public void onInstallStart(long id) {
    }

    @Override
    public void onInstallEnd(long id, boolean success) {
        if (!success) {
            // fall back to the system installer
            cancelAppNotification(id);
            DownloadInfo info = DownloadManager2.getInstance(context)
                    .getDownloadById(id);
            if (info != null) {
                String apkPath = info.getIconUrl();
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // FLAG_ACTIVITY_NEW_TASK is required to start an activity when the context is not
                // an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setDataAndType(Uri.parse("file://" + apkPath),
                        "application/vnd.android.package-archive");
                if (null != context) {
                    try {
                        context.startActivity(intent);
                    } catch (Exception e) {
                        Logger.logException(e);
                    }
                }
            }
        }
    }

    @Override
    public void onInstallCancel(long id) {
        int notifyId = getAppNotificationId(id);
        cancelNotification(notifyId);
    }

    @Override
    public void onDisconnect() {
    }

    /**
     * Formatted data received from server.
     */
    @Override
    public void onReceive(List pushInfoList, int func) {
        // Items that are not visible are skipped until the UI has been launched. Each remaining
        // item is cast to the class its type selects: 1 and 5 bulletin, 2 subject, 3 app, 6
        // action, 8 web. Other types are ignored.
        for (BannerItem2 pushInfo : (List<BannerItem2>) pushInfoList) {
            if (!pushInfo.isVisible() && !MarketActivity.hasUILaunched()) {
                Logger.warn("Can not push when unlaunched. push info " + pushInfo.toKeyString());
                continue;
            }
            switch (pushInfo.getType()) {
            case 1:
            case 5:
                showBulletinPushNotification((BulletinPushInfo) pushInfo);
                break;
            case 2:
                showSubjectPushNotification((SubjectPushInfo) pushInfo);
                break;
            case 3:
                showAppPushNotification((AppPushInfo) pushInfo);
                break;
            case 6:
                showActionPushNotification((ActionPushInfo) pushInfo);
                break;
            case 8:
                showWebPushNotification((WebPushInfo) pushInfo);
                break;
            default:
                break;
            }
        }
    }

    public void cancelAppAndPackageNotification(String packageName, long appId) {
        synchronized (appIdToNotifyId) {
            // appId is looked up as a Long app id. The mapping itself is kept.
            Integer id = (Integer) appIdToNotifyId.get(appId);
            if (id != null) {
                cancelNotification(id);
            }
        }
        // Then also cancels by package name, which removes the package mapping as well.
        cancelInstallNotification(packageName);
    }

    /**
     * The package mapping is removed during the lookup, so a second call for the same package
     * finds nothing to cancel.
     */
    public void cancelInstallNotification(String packageName) {
        synchronized (packageToNotifyId) {
            Integer id = (Integer) packageToNotifyId.remove(packageName);
            if (id != null) {
                cancelNotification(id);
            }
        }
    }

    /**
     * Posts a push about one app, with a details button and an install button. The notification id
     * is keyed by getBaseTime(), so a repeat of the same push replaces the earlier one.
     */
    public void showAppPushNotification(AppPushInfo info) {
        Logger.debug(new StringBuilder().append("notify App PushInfo!")
                .append(info.toKeyString()).toString());
        int notifyId = getPushNotificationId(info.getBaseTime());
        PendingIntent intent = createPushPendingIntent(2,
                0, null, notifyId, info);
        // The large icon is fetched with forceDownload, so this call may wait for
        // ImageLoader.downloadIcon.
        Bitmap largeIcon = loadAppIcon(info.getPackageName(), true);

        List<NotificationAction> actions = new ArrayList<NotificationAction>(2);
        String install = getResources().getString(R.string.notification_install);
        // The install button's AppInfo is filled from the push fields as written: id from
        // getStartTime(), name from getErrorMsg(), package from getExtra(), multipart URL from
        // getName(), icon URL from getPackageName(), plus setReqAppInfo(1).
        AppInfo appinfo = new AppInfo();
        appinfo.setAid(info.getStartTime());
        appinfo.setAppName(info.getErrorMsg());
        appinfo.setPackageName(info.getExtra());
        appinfo.setMultipartUrlString(info.getName());
        appinfo.setIconUrl(info.getPackageName());
        appinfo.setReqAppInfo(1);
        NotificationAction a = new NotificationAction(
                R.drawable.notification_install,
                install,
                createAppPushPendingIntent(notifyId, appinfo, info));
        String open = getResources().getString(R.string.notification_detail);
        actions.add(new NotificationAction(R.drawable.notification_detail,
                open, intent));
        actions.add(a);
        Notification noti;
        // getLinkUrl() serves as both ticker and title, and getImageUrl() as the body; the other
        // push notifications use the same mapping.
        String title = info.getLinkUrl();

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            // 16 is the value of Notification.FLAG_AUTO_CANCEL.
            noti = buildNotification(R.drawable.ic_stat_message,
                    R.drawable.ic_notification_right_icon, largeIcon,
                    -1, System.currentTimeMillis(), 16, title,
                    title, info.getImageUrl(), intent, createDeleteIntent(notifyId));
        } else {

            // From Jelly Bean on: the layout with no inline button (time and right icon shown) and
            // 16dip text, with both actions placed in the expanded view by addActionButtons.
            noti = buildRemoteNotificationWithActions(R.drawable.ic_stat_message,
                    R.drawable.ic_notification_right_icon, largeIcon,
                    -1, System.currentTimeMillis(), 16, title,
                    title, info.getImageUrl(), intent, createDeleteIntent(notifyId), false,
                    null, 16, actions);
        }
        postNotification(notifyId, noti);
    }

    public void showSubjectPushNotification(SubjectPushInfo info) {
        Logger.debug(new StringBuilder().append("notify Subject PushInfo!")
                .append(info.toKeyString()).toString());
        // Opens SubjectDetailActivity through MainActivity tab 2, page 3. The SubjectInfo is
        // filled from getPushType(), getSubjectId() and toKeyString(), as mapped below.
        Intent push_intent = new Intent(context, SubjectDetailActivity.class);
        SubjectInfo item = new SubjectInfo();
        item.setId(info.getPushType());
        item.setTitle(info.getSubjectId());
        item.setLinkUrl(info.toKeyString());
        push_intent.putExtra("EXTRA_SUBJECT_ITEM", item);
        push_intent.putExtra("EXTRA_TYPE", 2);
        push_intent.putExtra("EXTRA_CLICK_LIST_INDEX", -1);
        Bitmap largeIcon = defaultIcon;
        int notifyId = getPushNotificationId(info.getBaseTime());
        PendingIntent intent = createPushPendingIntent(2,
                3, push_intent, notifyId, info);
        Notification noti;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            noti = buildNotification(R.drawable.ic_stat_topic,
                    R.drawable.ic_notification_right_icon, largeIcon,
                    -1, System.currentTimeMillis(), 16,
                    info.getLinkUrl(), info.getLinkUrl(), info.getImageUrl(),
                    intent, createDeleteIntent(notifyId));
        } else {
            noti = buildNotificationCompat(R.drawable.ic_stat_topic,
                    R.drawable.ic_notification_right_icon, largeIcon,
                    -1, System.currentTimeMillis(), 16,
                    info.getLinkUrl(), info.getLinkUrl(), info.getImageUrl(),
                    intent, createDeleteIntent(notifyId));
        }
        postNotification(notifyId, noti);
    }

    public void showBulletinPushNotification(BulletinPushInfo info) {
        Logger.debug(new StringBuilder()
                .append("notify Bulletin PushInfo!")
                .append(info.toKeyString()).toString());
        Resources res = getResources();
        if (null == res) {
            return;
        }
        // The retry count is set to -1 before the push object goes into the dialog intent, so that
        // copy already carries it; createPushPendingIntent sets it again for the service copy.
        info.setRetryCount(-1);
        Intent push_intent = new Intent(context, MarketBulletinDialog.class);
        push_intent.putExtra("EXTRA_DATA", info);
        Bitmap largeIcon = defaultIcon;
        int notifyId = getPushNotificationId(info.getBaseTime());
        PendingIntent intent = createPushPendingIntent(2,
                0, push_intent, notifyId, info);
        Notification noti;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            // Type 5 bulletins show the fixed downloading-content string as the body instead of
            // getImageUrl().
            noti = buildNotification(
                    R.drawable.ic_stat_message,
                    R.drawable.ic_notification_right_icon, largeIcon,
                    -1,
                    System.currentTimeMillis(),
                    Notification.FLAG_AUTO_CANCEL, 
                    info.getLinkUrl(),
                    info.getLinkUrl(), 
                    info.getType() == 5 ? res
                            .getString(R.string.notification_downloading_content)
                            : info.getImageUrl(), 
                    intent,
                    createDeleteIntent(notifyId));
        } else {
            noti = buildNotificationCompat(
                    R.drawable.ic_stat_message,
                    R.drawable.ic_notification_right_icon, largeIcon,
                    -1,
                    System.currentTimeMillis(),
                    Notification.FLAG_AUTO_CANCEL,
                    info.getLinkUrl(), 
                    info.getLinkUrl(),
                    info.getType() == 5 ? res
                            .getString(R.string.notification_downloading_content)
                            : info.getImageUrl(), 
                    intent,
                    createDeleteIntent(notifyId));
        }
        postNotification(notifyId, noti);

    }

    public void showActionPushNotification(ActionPushInfo info) {
        Logger.debug(new StringBuilder().append("notify Action PushInfo!")
                .append(info.toKeyString()).toString());
        // Opens ActionWebPageActivity with the action id, name and URL and ACTION_FROM 3, routed
        // through MainActivity tab 2 like the other pushes.
        Intent push_intent = new Intent(context, ActionWebPageActivity.class);
        push_intent
                .putExtra("EXTRA_PUSH_INFO", info.toKeyString());
        push_intent.putExtra("ACTION_ID", info.getActionId());
        push_intent.putExtra("ACTION_NAME",
                info.getActionName());
        push_intent.putExtra("ACTION_URL",
                info.getActionUrl());
        push_intent.putExtra("ACTION_FROM",
                3);
        Bitmap largeIcon = defaultIcon;
        int notifyId = getPushNotificationId(info.getBaseTime());
        PendingIntent intent = createPushPendingIntent(2,
                0, push_intent, notifyId, info);
        // One delete intent is built here and shared by both branches.
        final PendingIntent deleteintent = createDeleteIntent(notifyId);
        Notification noti;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            noti = buildNotification(
                    R.drawable.ic_stat_message,
                    R.drawable.ic_notification_right_icon, 
                    largeIcon,
                    -1,
                    System.currentTimeMillis(),
                    Notification.FLAG_AUTO_CANCEL, 
                    info.getLinkUrl(),
                    info.getLinkUrl(), 
                    info.getImageUrl(), 
                    intent,
                    deleteintent);
        } else {
            noti = buildNotificationCompat(
                    R.drawable.ic_stat_message,
                    R.drawable.ic_notification_right_icon,
                    largeIcon,
                    -1,
                    System.currentTimeMillis(), 
                    Notification.FLAG_AUTO_CANCEL, 
                    info.getLinkUrl(),
                    info.getLinkUrl(), 
                    info.getImageUrl(), 
                    intent, 
                    deleteintent);
        }
        postNotification(notifyId, noti);
    }

    public void showWebPushNotification(WebPushInfo info) {
        Logger.debug(new StringBuilder().append("notify Page PushInfo!")
                .append(info.toKeyString()).toString());
        Bitmap largeIcon = defaultIcon;
        int notifyId = getPushNotificationId(info.getBaseTime());
        // The web push has no child intent, so a tap only reaches MainActivity at tab 2 through
        // the service.
        PendingIntent intent = createPushPendingIntent(2,
                0, null, notifyId,
                info);
        final PendingIntent deleteintent = createDeleteIntent(notifyId);
        Notification noti;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            noti = buildNotification(R.drawable.ic_stat_message,
                    R.drawable.ic_notification_right_icon, largeIcon,
                    -1, System.currentTimeMillis(),
                    Notification.FLAG_AUTO_CANCEL, info.getLinkUrl(), info.getLinkUrl(),
                    info.getImageUrl(), intent, deleteintent);
        } else {
            noti = buildNotificationCompat(R.drawable.ic_stat_message,
                    R.drawable.ic_notification_right_icon, largeIcon,
                    -1, System.currentTimeMillis(),
                    Notification.FLAG_AUTO_CANCEL, info.getLinkUrl(), info.getLinkUrl(),
                    info.getImageUrl(), intent, deleteintent);
        }
        postNotification(notifyId, noti);
    }

    /**
     * Build a standard notification
     * 
     * @param icon
     *            ResID of icon
     * @param smallicon
     * @param largeIcon
     * @param progress
     *            -1 means no progress indicating
     * @param when
     * @param flags
     * @param ticker
     * @param title
     * @param text
     * @param intent
     *            Main pending intent
     * @param deleteIntent
     *            Intent for flagging cancel notification events
     * @return
     */
    public Notification buildNotification(int icon, int smallicon, Bitmap largeIcon,
            int progress, long when, int flags, CharSequence ticker,
            CharSequence title, CharSequence text, PendingIntent intent,
            PendingIntent deleteIntent) {
        // Same as buildNotificationWithReflection with no action buttons.
        return buildNotificationWithReflection(icon, smallicon, largeIcon, progress,
                when, flags, ticker, title, text, intent, deleteIntent, null);
    }

    public Notification buildNotificationWithReflection(int icon, int smallicon,
            Bitmap largeIcon, int progress, long when, int flags,
            CharSequence ticker, CharSequence title, CharSequence text,
            PendingIntent intent, PendingIntent deleteIntent, List actions) {
        // Builds through the reflected Notification.Builder on Ice Cream Sandwich and up. When
        // that path yields nothing, it falls back to the plain constructor with
        // setLatestEventInfo. Every reflection failure, including a NullPointerException from a
        // missing lookup, is logged and leads to the fallback.
        Notification noti = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            try {
                // Each call replaces the shared builder field, which
                // buildRemoteNotificationWithActions later reads.
                builder = builderConstructor.newInstance(context);
                if (builder != null) {
                    if (null != largeIcon) {
                        setLargeIconMethod.invoke(builder, largeIcon);
                    }
                    // A smallicon of 0 or less, such as the -1 most callers pass, leaves the
                    // builder's small icon unset. The icon argument is written to the result
                    // afterwards in either case.
                    if (smallicon > 0) {
                        setSmallIconMethod.invoke(builder, smallicon, 0);
                    }
                    if (null != ticker) {
                        setTickerMethod.invoke(builder, ticker);
                    }
                    // A when of 0 or less keeps the builder's default time.
                    if (when > 0) {
                        setWhenMethod.invoke(builder, when);
                    }
                    // Only an exact match has an effect: a value combining both flags, or carrying
                    // any other bits, sets neither ongoing nor auto-cancel.
                    switch (flags) {
                    case Notification.FLAG_ONGOING_EVENT:
                        setOngoingMethod.invoke(builder, true);
                        break;
                    case Notification.FLAG_AUTO_CANCEL:
                        setAutoCancelMethod.invoke(builder, true);
                        break;
                    default:
                        break;
                    }
                    if (null != title) {
                        setContentTitleMethod.invoke(builder, title);
                    }
                    if (null != text) {
                        setContentTextMethod.invoke(builder, text);
                    }
                    // A progress of 0 or more shows a determinate bar out of 100; -1 skips it.
                    // Example: progress 40 draws a bar 40 of 100 full.
                    if (progress >= 0) {
                        setProgressMethod.invoke(builder, 100, progress, false);
                    }
                    if (null != intent) {
                        setContentIntentMethod.invoke(builder, intent);
                    }
                    if (null != deleteIntent) {
                        setDeleteIntentMethod.invoke(builder, deleteIntent);
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        if (builder != null && actions != null) {
                            for (Object item : actions) {
                                NotificationAction action = (NotificationAction) item;
                                addActionMethod
                                        .invoke(builder, action.getIcon(),
                                                action.getTitle(),
                                                action.getIntent());
                            }

                        }
                    }
                    // The status-bar icon and the time are written straight onto the result,
                    // overriding the builder's values.
                    noti = (Notification) getNotificationMethod.invoke(builder);
                    noti.icon = icon;
                    noti.when = when;
                }
            } catch (IllegalArgumentException e) {
                Logger.logException(e);
            } catch (IllegalAccessException e) {
                Logger.logException(e);
            } catch (InvocationTargetException e) {
                Logger.logException(e);
            } catch (InstantiationException e) {
                Logger.logException(e);
            } catch (NullPointerException e) {
                Logger.logException(e);
            }
        }
        // In the fallback, flags go straight into noti.flags, so combined flags take effect here,
        // unlike on the builder path.
        if (null == noti) {
            noti = new Notification(icon, ticker, when);
            noti.flags = flags;
            if (null != deleteIntent) {
                noti.deleteIntent = deleteIntent;
            }
            noti.setLatestEventInfo(context, title, text, intent);
            noti.when = when;
        }
        return noti;
    }

    public Notification buildNotificationCompat(int icon, int small_icon,
            Bitmap largeIcon, int progress, long when, int flags,
            CharSequence ticker, CharSequence title, CharSequence text,
            PendingIntent intent, PendingIntent deleteIntent) {
        // RemoteViews notification with no inline button, 14dip text and no action buttons.
        return buildRemoteNotificationWithActions(icon, small_icon, largeIcon,
                progress, when, flags, ticker, title, text, intent, deleteIntent,
                false, null, 14, null);
    }

    /**
     * Build a notification using RemoteViews.
     * 
     * @param icon
     *            ResID of small icon
     * @param largeIcon
     * @param progress
     *            -1 means no progress indicating
     * @param when
     * @param flags
     * @param ticker
     * @param title
     * @param text
     * @param intent
     *            Main pending intent
     * @param deleteIntent
     *            Intent for flagging cancel notification events
     * @param addAction
     *            true make a notification with buttons
     * @param action_button_intent
     *            action shown as the button
     * @param textsize
     *            text size in dip
     * @return
     */
    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public Notification buildRemoteNotification(int icon, int smallicon,
            Bitmap largeIcon, int progress, long when, int flags,
            CharSequence ticker, CharSequence title, CharSequence text,
            PendingIntent intent, PendingIntent deleteIntent,
            boolean addAction, NotificationAction action_button_intent,
            int textsize) {
        // Built without a builder: the fields and the custom content view are assigned directly on
        // a bare Notification.
        Notification noti = new Notification();
        noti.tickerText = ticker;
        noti.icon = icon;
        noti.flags = flags;
        noti.deleteIntent = deleteIntent;
        noti.contentIntent = intent;
        RemoteViews content = new RemoteViews(context.getPackageName(),
                R.layout.notification_standard);
        content.setImageViewBitmap(R.id.icon, largeIcon);
        content.setTextViewText(R.id.title, title);
        content.setTextViewText(R.id.text, text);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            content.setTextViewTextSize(R.id.text,
                    TypedValue.COMPLEX_UNIT_DIP, textsize);
        }
        // With addAction and a button, the inline action replaces the right icon and the time.
        // addAction with a null button changes no visibility and leaves the layout defaults.
        // Without addAction, the time is shown as HH:mm next to the right icon.
        if (addAction) {
            if (action_button_intent != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    content.setTextViewCompoundDrawables(R.id.action, 0,
                            action_button_intent.getIcon(), 0, 0);
                }
                content.setTextViewText(R.id.action,
                        action_button_intent.getTitle());
                content.setOnClickPendingIntent(R.id.action,
                        action_button_intent.getIntent());
                content.setViewVisibility(R.id.action, View.VISIBLE);
                content.setViewVisibility(R.id.right_icon, View.GONE);
                content.setViewVisibility(R.id.time, View.GONE);
            }
        } else {
            content.setTextViewText(R.id.time, new SimpleDateFormat("HH:mm",
                    Locale.getDefault()).format(new Date(when)));
            content.setViewVisibility(R.id.action, View.GONE);
            content.setViewVisibility(R.id.time, View.VISIBLE);
            content.setViewVisibility(R.id.right_icon, View.VISIBLE);
        }
        // bigContentView is cleared so that addActionButtons, which clones contentView when it
        // finds null, or a make*Notification helper supplies the expanded view.
        noti.bigContentView = null;
        noti.contentView = content;
        return noti;
    }

    /**
     * Build a notification using RemoteViews, adding the actions to the last
     * reflected builder.
     * 
     * @param icon
     *            ResID of small icon
     * @param largeIcon
     * @param progress
     *            -1 means no progress indicating
     * @param when
     * @param flags
     * @param ticker
     * @param title
     * @param text
     * @param intent
     *            Main pending intent
     * @param deleteIntent
     *            Intent for flagging cancel notification events
     * @param addAction
     *            true make a notification with buttons
     * @param action_button_intent
     *            action shown as the button
     * @param textsize
     *            text size in dip
     * @param actions
     * @return
     */
    public Notification buildRemoteNotificationWithActions(int icon,
            int smallicon, Bitmap largeIcon, int progress, long when, int flags,
            CharSequence ticker, CharSequence title, CharSequence text,
            PendingIntent intent, PendingIntent deleteIntent,
            boolean addAction, NotificationAction action_button_intent,
            int textsize, List actions) {
        // Same layout steps as buildRemoteNotification. Then, on Jelly Bean and up, the actions
        // are also added to the shared builder, and whenever actions is non-null they are drawn as
        // buttons in the expanded view.
        Notification noti = new Notification();
        noti.tickerText = ticker;
        noti.icon = icon;
        noti.flags = flags;
        noti.deleteIntent = deleteIntent;
        noti.contentIntent = intent;
        RemoteViews content = new RemoteViews(context.getPackageName(),
                R.layout.notification_standard);
        content.setImageViewBitmap(R.id.icon, largeIcon);
        content.setTextViewText(R.id.title, title);
        content.setTextViewText(R.id.text, text);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            content.setTextViewTextSize(R.id.text,
                    TypedValue.COMPLEX_UNIT_DIP, textsize);
        }
        if (addAction) {
            if (action_button_intent != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    content.setTextViewCompoundDrawables(R.id.action, 0,
                            action_button_intent.getIcon(), 0, 0);
                }
                content.setTextViewText(R.id.action,
                        action_button_intent.getTitle());
                content.setOnClickPendingIntent(R.id.action,
                        action_button_intent.getIntent());
                content.setViewVisibility(R.id.action, View.VISIBLE);
                content.setViewVisibility(R.id.right_icon, View.GONE);
                content.setViewVisibility(R.id.time, View.GONE);
            }
        } else {
            content.setTextViewText(R.id.time, new SimpleDateFormat("HH:mm",
                    Locale.getDefault()).format(new Date(when)));
            content.setViewVisibility(R.id.action, View.GONE);
            content.setViewVisibility(R.id.time, View.VISIBLE);
            content.setViewVisibility(R.id.right_icon, View.VISIBLE);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (builder != null && actions != null) {
                for (Object item : actions) {
                    NotificationAction action = (NotificationAction) item;
                    try {
                        addActionMethod.invoke(builder, action.getIcon(),
                                action.getTitle(), action.getIntent());
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                    }
                }

            }
        }
        noti.bigContentView = null;
        noti.contentView = content;
        // Runs after bigContentView is cleared, so addActionButtons builds the expanded view by
        // cloning the finished content view.
        if (actions != null) {
            addActionButtons(noti, actions);
        }
        return noti;
    }

    @SuppressLint("NewApi")
    Notification makeBigTextNotification(Notification noti,
            Bitmap largeIcon, long when, CharSequence title, CharSequence text) {
        // Replaces bigContentView with the big-text layout showing title, HH:mm time and text.
        // Below Jelly Bean it only logs and returns noti unchanged.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            Logger.error("can not makeBigTextNotification under api 16");
        } else {
            RemoteViews content = new RemoteViews(context.getPackageName(),
                    R.layout.notification_big_text);
            content.setImageViewBitmap(R.id.icon, largeIcon);
            content.setTextViewText(R.id.title, title);
            content.setTextViewText(R.id.time, new SimpleDateFormat("HH:mm",
                    Locale.getDefault()).format(new Date(when)));
            content.setTextViewText(R.id.big_text, text);
            noti.bigContentView = content;
        }
        return noti;
    }

    @SuppressLint("NewApi")
    private Notification makeMarketUpdateNotification(Notification noti,
            Bitmap largeIcon, long when, CharSequence title,
            CharSequence version_text, CharSequence appSize, CharSequence text) {
        // Expanded view for the market update: title, time, version, size and description. It must
        // run before addActionButtons, which reuses an existing bigContentView instead of cloning
        // the content view.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            Logger.error("can not makeBigTextNotification under api 16");
        } else {
            RemoteViews content = new RemoteViews(context.getPackageName(),
                    R.layout.notification_market_update);
            content.setImageViewBitmap(R.id.icon, largeIcon);
            content.setTextViewText(R.id.title, title);
            content.setTextViewText(R.id.time, new SimpleDateFormat("HH:mm",
                    Locale.getDefault()).format(new Date(when)));
            content.setTextViewText(R.id.appVersionCode, version_text);
            content.setTextViewText(R.id.appSize, appSize);
            content.setTextViewText(R.id.big_text, text);
            noti.bigContentView = content;
        }
        return noti;
    }

    @SuppressLint("NewApi")
    private Notification makeDownloadingNotification(Notification noti,
            Bitmap defaultIcon, String time, CharSequence ticker,
            CharSequence content_title, List list) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            Logger.error("can not makeDownloadingNotification under api 16");
        } else {
            RemoteViews content = new RemoteViews(context.getPackageName(),
                    R.layout.notification_downloading);
            content.setImageViewBitmap(R.id.icon, defaultIcon);
            content.setTextViewText(R.id.title, content_title);
            content.setTextViewText(R.id.time, time);
            noti.bigContentView = content;
            // The row container is emptied first, so only the rows added below appear.
            content.removeAllViews(R.id.line2);
            int progress;
            // Each row is a clone of one inflated template, filled with icon, name and progress.
            // Icons load with forceDownload false, so a missing icon shows the placeholder while a
            // background load is queued.
            RemoteViews itemTemplate = new RemoteViews(context.getPackageName(),
                    R.layout.notification_downloading_item);
            int count = 0;
            // at most three running downloads are listed
            for (int i = 0; i < list.size() && count < 3; i++) {
                DownloadInfo info = DownloadManager2.getInstance(context)
                        .getDownloadById(((Long) list.get(i)).longValue());
                // Only downloads in state 1 get a row; entries in other states are passed over and
                // do not count toward the three.
                if (info != null && 1 == info.getState()) {
                    RemoteViews rv = itemTemplate.clone();
                    Bitmap icon = loadAppIcon(info.getPackageName2(), false);
                    rv.setImageViewBitmap(R.id.icon, icon);
                    rv.setTextViewText(R.id.name, info.getAppName());
                    // progress = (getStartBytes() + extra) / getFileSize() × 100, where extra is
                    // getFileSize() − getTotalSize() when resume is supported and 0 otherwise.
                    // Example: file size 1000, total size 600 and start bytes 100 with resume give
                    // (100 + 400) / 1000 × 100 = 50.
                    long downloadtotal = info.isResumeSupported() ? info.getFileSize()
                            - info.getTotalSize() : 0;
                    progress = (int) ((info.getStartBytes() + downloadtotal)
                            / (float) info.getFileSize() * 100);
                    rv.setProgressBar(R.id.progress, 100, progress, false);
                    content.addView(R.id.line2, rv);
                    count++;
                }
            }

            // The "more" marker depends on the length of the id list, not on how many rows were
            // added.
            if (list.size() > 3) {
                content.setViewVisibility(R.id.downloading_more, View.VISIBLE);
            } else {
                content.setViewVisibility(R.id.downloading_more, View.GONE);
            }

            noti.priority = Notification.PRIORITY_MAX;
            noti.when = downloadStartTime;
        }
        return noti;
    }

    /**
     * Refills the icons row of the inline view, stopping at the first null entry.
     * showDownloadCompleteNotification fills the array from index 0 without gaps, so {a, b, null,
     * null} adds two icon views.
     */
    @SuppressLint("NewApi")
    Notification addAppIcons(Notification noti, Bitmap[] icons) {
        noti.contentView.removeAllViews(R.id.icons);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            Logger.error("can not addIcons to notification under api 16");
        } else {
            for (int i = 0; i < icons.length && null != icons[i]; i++) {
                RemoteViews rv = new RemoteViews(context.getPackageName(),
                        R.layout.notification_app_icon);
                rv.setImageViewBitmap(R.id.icon, icons[i]);
                noti.contentView.addView(R.id.icons, rv);
            }
        }
        return noti;
    }

    /**
     * Looks the icon up in three places: DrawableCache by package name, then ImageLoader's cache
     * under the package name's hashCode as a string, then a download. Every bitmap found is
     * rescaled by createIconScaleMatrix. Returns null for an empty package name, and a placeholder
     * bitmap when nothing is available yet.
     */
    Bitmap loadAppIcon(String pkgName, boolean forceDownload) {
        // Local variable that shadows the defaultIcon field; the field is not read in this method.
        Bitmap defaultIcon = null;
        if (TextUtils.isEmpty(pkgName)) {
            return defaultIcon;
        }

        Drawable drawable = DrawableCache.getFromPrimary(pkgName);
        if (drawable != null && drawable instanceof BitmapDrawable) {
            BitmapDrawable d = (BitmapDrawable) drawable;
            Bitmap bitmap = d.getBitmap();
            Matrix matrix = createIconScaleMatrix(bitmap);
            defaultIcon = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                    bitmap.getHeight(), matrix, true);
            return defaultIcon;
        }
        String key = String.valueOf(pkgName.hashCode());
        drawable = ImageLoader.getCachedIcon(context, key, false);
        if (drawable != null && drawable instanceof BitmapDrawable) {
            BitmapDrawable d = (BitmapDrawable) drawable;
            Bitmap bitmap = d.getBitmap();
            Matrix matrix = createIconScaleMatrix(bitmap);
            defaultIcon = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                    bitmap.getHeight(), matrix, true);
            return defaultIcon;
        }
        // forceDownload fetches on the calling thread and lists the package in loadingIcons during
        // the fetch. A downloaded bitmap goes into DrawableCache so later calls find it on the
        // first lookup.
        if (forceDownload) {
            loadingIcons.add(pkgName);
            Drawable downloaded = ImageLoader.downloadIcon(
                    context, key, pkgName, false);
            loadingIcons.remove(pkgName);
            if (null != downloaded && downloaded instanceof BitmapDrawable) {
                DrawableCache.putInPrimary(pkgName, downloaded);
                DrawableCache.addToPrimaryQueue(downloaded);
                Bitmap bitmap = ((BitmapDrawable) downloaded).getBitmap();
                Matrix matrix = createIconScaleMatrix(bitmap);
                defaultIcon = Bitmap.createBitmap(bitmap, 0, 0,
                        bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                return defaultIcon;
            } else {
                defaultIcon = BitmapFactory.decodeResource(getResources(),
                        R.drawable.notification_downloading_default);
            }
        } else {
            // load in the background; show the default icon meanwhile
            if (loadingIcons.add(pkgName)) {
                // loadingIcons.add returns false when the package is already listed, so repeated
                // refreshes queue only one DrawableLoadTask2 per package.
                SerialTaskExecutor.execute(new DrawableLoadTask2(this, key,
                        pkgName));
            }
            defaultIcon = BitmapFactory.decodeResource(getResources(),
                    R.drawable.notification_downloading_default);
        }
        return defaultIcon;
    }

    /**
     * The scale factor on each axis is 48 × density / size. Example: at density 2, a 72×72 bitmap
     * gets 96 / 72 ≈ 1.33 on both axes and comes out 96×96 pixels. A zero dimension is divided as
     * 1 instead.
     */
    private Matrix createIconScaleMatrix(Bitmap bitmap) {
        float density = getResources().getDisplayMetrics().density;
        Matrix matrix = new Matrix();
        try {
            // scale the icon to 48dp in both directions
            matrix.setScale(48 * density
                    / (bitmap.getWidth() == 0 ? 1 : bitmap.getWidth()),
                    density * 48
                    / (bitmap.getHeight() != 0 ? bitmap.getHeight() : 1));
        } catch (Exception e) {
            Logger.logException(e);
            matrix.setScale(1, 1);
        }
        return matrix;
    }

    /**
     * Add button to a builded notification
     * 
     * @param actions
     *            Actions to add
     */
    @SuppressLint("NewApi")
    private Notification addActionButtons(Notification noti,
            List<NotificationAction> actions) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            Logger.error("can not makeButtons in notification under api 16");
        } else {
            // With no expanded view set, the inline view is cloned to serve as one, so the buttons
            // appear under the same content.
            if (noti.bigContentView == null) {
                noti.bigContentView = noti.contentView.clone();
            }
            RemoteViews expandedView = noti.bigContentView;
            expandedView.setViewVisibility(R.id.actions, View.VISIBLE);
            // Emptied before adding, so calling this twice leaves one set of buttons. Buttons
            // appear in list order.
            expandedView.removeAllViews(R.id.actions);
            for (NotificationAction action : actions) {
                RemoteViews actionView = new RemoteViews(
                        context.getPackageName(),
                        R.layout.notification_action);
                actionView.setTextViewCompoundDrawables(R.id.action0,
                        action.getIcon(), 0, 0, 0);
                actionView.setTextViewText(R.id.action0, action.getTitle());
                actionView.setOnClickPendingIntent(R.id.action0,
                        action.getIntent());
                expandedView.addView(R.id.actions, actionView);
            }
        }
        return noti;
    }

    /**
     * Shows each gift item and then each new-server item; either list may be null.
     */
    @Override
    public void onPushResult(List gift, List newServer) {

        if (null != gift) {
            for (Object giftPushInfo : gift) {
                GiftPushInfo pushInfo = (GiftPushInfo) giftPushInfo;
                showGiftPushNotification(pushInfo);
            }
        }
        if (null != newServer) {
            for (Object newServerPush : newServer) {
                NewServerPushInfo pushInfo = (NewServerPushInfo) newServerPush;
                showNewServerPushNotification(pushInfo);
            }
        }
    }

    private void showGiftPushNotification(GiftPushInfo pushInfo) {
        // A null item is ignored. The id is keyed by getPushId(). A tap opens GiftDetailActivity
        // through MainActivity tab 0, with the gift id as a string. getIconUrl() is passed to
        // loadAppIcon as the package name and downloaded if needed.
        if (pushInfo == null) {
            return;
        }
        Logger.debug("notify Gift PushInfo!" + pushInfo);
        Intent push_intent = new Intent();
        push_intent.setClass(context, GiftDetailActivity.class);
        push_intent.putExtra(GiftDetailActivity.EXTRA_GIFT_ID_PUSH,
                String.valueOf(pushInfo.getGiftId()));
        push_intent.putExtra("EXTRA_PUSH_ID", pushInfo.getPushId());
        push_intent.putExtra(GiftDetailActivity.EXTRA_GIFT_REQUEST_TYPE,
                0);
        int notifyId = getPushNotificationId(pushInfo.getPushId());
        String title = getResources().getString(R.string.notification_gift_title,
                pushInfo.getTitle());
        String content_text = getResources().getString(R.string.notification_gift_desc,
                pushInfo.getDescription());
        PendingIntent intent = createTabPendingIntent(0,
                0, NOTIFY_GIFT, null,
                push_intent);
        Notification noti;
        Bitmap largeIcon = loadAppIcon(pushInfo.getIconUrl(), true);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            noti = buildNotificationWithReflection(
                    R.drawable.ic_stat_apk,
                    R.drawable.ic_notification_right_icon, 
                    largeIcon,
                    -1,
                    System.currentTimeMillis(),
                    Notification.FLAG_AUTO_CANCEL,
                    title,
                    title,
                    content_text,
                    intent,
                    createDeleteIntent(NOTIFY_GIFT),
                    null);
        } else {
            noti = buildNotificationCompat(
                    R.drawable.ic_stat_apk,
                    R.drawable.ic_notification_right_icon, 
                    largeIcon,
                    -1,
                    System.currentTimeMillis(),
                    Notification.FLAG_AUTO_CANCEL,
                    title, 
                    title, 
                    content_text,
                    intent,
                    createDeleteIntent(NOTIFY_GIFT));
        }
        postNotification(notifyId, noti);
    }

    public void showNewServerPushNotification(
            NewServerPushInfo pushInfo) {
        // A null item is ignored. A tap opens AppDetailsActivity with an AppInfo built from the
        // app name and the package name, which is also set as the description, and EXTRA_DATA_TYPE
        // 4. The id is keyed by getPushId().
        if (pushInfo == null) {
            return;
        }
        Logger.debug("notify New Server PushInfo!" + pushInfo.getPushId());
        Intent push_intent = new Intent(context, AppDetailsActivity.class);
        AppInfo app_item = new AppInfo();
        app_item.setAppName(pushInfo.getAppName());
        app_item.setPackageName(pushInfo.getPackageName());
        app_item.setDescription(pushInfo.getPackageName());
        push_intent.putExtra("EXTRA_DATA", app_item);
        push_intent.putExtra("EXTRA_PUSH_ID", pushInfo.getPushId());
        push_intent.putExtra("EXTRA_DATA_TYPE",
                4);
        int notifyId = getPushNotificationId(pushInfo.getPushId());
        String title = getResources().getString(
                R.string.notification_ns_title, pushInfo.getAppName());
        String content_text = getResources().getString(
                R.string.notification_ns_desc, pushInfo.getAppName());
        PendingIntent intent = createTabPendingIntent(0,
                0, NOTIFY_NEW_SERVER_PUSH, null,
                push_intent);
        Notification noti;
        Bitmap largeIcon = loadAppIcon(pushInfo.getIconUrl(), true);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            noti = buildNotificationWithReflection(
                    R.drawable.ic_stat_apk,
                    R.drawable.ic_notification_right_icon, 
                    largeIcon,
                    -1,
                    System.currentTimeMillis(),
                    Notification.FLAG_AUTO_CANCEL,
                    title,
                    title,
                    content_text,
                    intent,
                    createDeleteIntent(NOTIFY_NEW_SERVER_PUSH),
                    null);
        } else {
            noti = buildNotificationCompat(
                    R.drawable.ic_stat_apk,
                    R.drawable.ic_notification_right_icon, 
                    largeIcon,
                    -1,
                    System.currentTimeMillis(),
                    Notification.FLAG_AUTO_CANCEL,
                    title, 
                    title, 
                    content_text,
                    intent,
                    createDeleteIntent(NOTIFY_NEW_SERVER_PUSH));
        }
        postNotification(notifyId, noti);
    }

}
