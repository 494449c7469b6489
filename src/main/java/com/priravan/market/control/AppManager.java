/*
 * Keeps one process-wide in-memory view of the device's packages and builds the market's app,
 * update, favorite, skin, banner and text-link state on top of it. User apps go into installedApps
 * and system apps into extraApps, and both are indexed by package name in appMap. That cache is
 * checked against a database table and a per-device properties file, then changed as packages are
 * added or removed. Server update results fill visible and ignored lists, with backups that are
 * restored when a fetch fails. Most loads are lazy and guarded by AtomicBoolean flags, which also
 * serve as monitors, so readers such as getInstalledAppInfo first block until reloadInstalledApps
 * has finished. Listener lists are called on whatever thread made the change, and the static
 * accessors near the top give tasks in other classes access to the private state.
 */
package com.priravan.market.control;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.priravan.market.app.MarketApplication;
import com.priravan.market.model.AppInfo;
import com.priravan.market.model.AppUpdateInfo;
import com.priravan.market.model.DownloadInfo;
import com.priravan.market.model.FavoritesGroupInfo;
import com.priravan.market.model.FavoritesInfo;
import com.priravan.market.model.InstalledAppInfo;
import com.priravan.market.model.LaunchBaseInfo;
import com.priravan.market.model.MarketUpdateInfo;
import com.priravan.market.model.ThemeInfo;
import com.priravan.market.ui.MainActivity;
import com.priravan.market.ui.MarketRootTipDialog;
import com.priravan.market.ui.MarketUpdateDialog;
import com.priravan.market.ui.widget.RichTxtView;
import com.priravan.market.util.BSDiff;
import com.azyx.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.MarketActivity;
import unnamed.CachedRequest;
import unnamed.MarketUpdateRequest;
import unnamed.PopBannerRequest;
import unnamed.RankTabListRequest;
import unnamed.RecommendInstallProtocol;
import unnamed.SkinListRequest;
import unnamed.TextLinkTipRequest;
import unnamed.EveryDrawInfoRequest;
import unnamed.ExchangeGiftsRequest;
import unnamed.TaskListRequest;
import unnamed.UnloginUserInfoRequest;
import unnamed.UseCenterInfoRequest;
import unnamed.UserWealthRequest;
import unnamed.AppSettings;
import unnamed.AppPrefs;
import unnamed.FileCache;
import unnamed.AppManageDao;
import unnamed.DeletedBannerDao2;
import unnamed.FavoritesDao;
import unnamed.PackageAidDao;
import unnamed.UpdateSettingDao;
import unnamed.BaseActivity;
import unnamed.Settings;
import unnamed.AppStorage;
import unnamed.SizeFormatter;
import unnamed.FileUtils;
import unnamed.Logger;
import unnamed.HashUtil;
import unnamed.StringUtils;
import unnamed.DeviceInfo;
import unnamed.DeviceInfo;
import unnamed.NavigationPath;
import unnamed.ImageLoader;
import unnamed.TaskExecutor;
import unnamed.TaskExecutor;
import unnamed.SoftManageDbTask;
import unnamed.LoadInstalledAppsTask;
import unnamed.LoadInstalledAppsRetryTask;
import unnamed.CheckDeltaUpdatesTask;
import unnamed.ResetDeltaUpdatesCallback;
import unnamed.ClearActivityCallback;
import unnamed.LaunchRecommendInstallTask;
import unnamed.LaunchRecommendInstallTaskAlt;
import unnamed.ShowPopAdsTask;
import unnamed.ShowMarketUpdateTask;
import unnamed.SyncFavoriteTask;
import unnamed.ExecuteTaskAsync;
import unnamed.RemoveFavoriteTask;
import unnamed.ThemeRefreshTask;
import unnamed.BannerComparator;
import unnamed.LogDelBannerTask;
import unnamed.LogBannerClickTask;
import unnamed.AppNameComparator;
import unnamed.PackageNameTask;
import unnamed.TimedPackageTask;
import unnamed.AppInstallTask;
import unnamed.InstallResultTask;
import unnamed.DownloadReportTask;
import unnamed.InstalledAppListener;
import unnamed.InstalledAppComparator;
import unnamed.PackageNameCallback;
import unnamed.ProgressListener;
import unnamed.BatteryReceiver3;
import unnamed.ListCallback;
import unnamed.DeltaUpdateListener;
import unnamed.FavoritesListener;
import unnamed.ListResultCallback;
import unnamed.PackageChangeListener;
import unnamed.ResultCallback3;
import unnamed.AdLoadListener;
import unnamed.UpdateCountListener;
import unnamed.AppTracker;
import unnamed.DownloadManager2;
import unnamed.TaskPointManager;
import unnamed.LaunchRouter;
import unnamed.NotificationHelper;
import unnamed.PackageSizeHelper;
import unnamed.PopAdManager;
import unnamed.AppSettings;
import unnamed.DownloadCache;
import unnamed.NetworkMonitor;
import unnamed.InstalledMovableGrouper;
import unnamed.DateGrouper;
import unnamed.InstallSourceGrouper;
import unnamed.InitialGrouper;
import unnamed.SizeGrouper;
import unnamed.UpdateStatusGrouper;
import unnamed.TaskManager;
import unnamed.BadgeUpdater;
import unnamed.AppControlFlag;
import unnamed.BaseInfo;
import unnamed.SortableItemList;
import unnamed.LotteryInfo;
import unnamed.FileEntry;
import unnamed.PluginPkgInfo;
import unnamed.LaunchRecord2;
import unnamed.RenderMode;
import unnamed.TaskInfo;
import unnamed.TaskSyncInfo;
import unnamed.LaunchInfo2;
import unnamed.TimeSlotInfo;
import unnamed.UserWealthInfo;
import unnamed.AppUpdateProtocol;
import unnamed.SoftUpdateRequest;
import unnamed.AutoInstallInfoRequest;
import unnamed.GetAllPreferencesRequest;
import unnamed.FavoritesSnapshot;

/**
 * 应用管理类
 */
public class AppManager {
    
    /**
     * The single instance, created on the first getInstance call and never replaced.
     */
    private static AppManager instance;
    
    /**
     * The Context from the first getInstance call. It is used for the package manager, resources,
     * DAOs and starting activities, which is why those intents carry FLAG_ACTIVITY_NEW_TASK.
     */
    private Context context;
    private AppPrefs settings;
    
    /**
     * Set true at the end of reloadInstalledApps and false by clearCaches. Its monitor also
     * serializes every rebuild of, addition to and removal from the installed-app cache.
     */
    private AtomicBoolean installedLoaded;
    /**
     * Set true once loadAppLabelsAndSizes has labelled the user apps and grouped them into
     * appResults. getUpdateAppList then returns that grouping instead of building its own.
     */
    private AtomicBoolean appsLoaded;
    /**
     * Set true only when loadAppLabelsAndSizes finishes its pass. collectInstalled polls this flag
     * every 100 ms before it builds the request for the server.
     */
    private AtomicBoolean sizesLoaded;
    
    // 主要用于程序应用刷新列表
    private List installedApps; // 统计应用信息List
    /**
     * Packages that DeviceInfo.isUserApp rejects. They are inserted in InstalledAppComparator
     * order when added with sort set to true.
     */
    private List extraApps; // 系统等应用信息的List
    /**
     * Package name to entry, for entries in either installedApps or extraApps. addInstalledApp
     * uses it to refuse a second entry with the same version code.
     */
    private Map appMap; // 应用信息缓存Map
    /**
     * The grouped result of the last sortByType call. It is replaced as a whole on each call, so
     * callers copy it before using it.
     */
    List appResults;

    /**
     * Package name to apk MD5. An empty string is stored when no hash could be made, and entries
     * are dropped whenever the package is added, removed or rewritten.
     */
    private Map md5Cache;
    
    /**
     * True after a load of updates returns 200. It decides whether the getters read the live lists
     * or the backups, and its monitor serializes loadUpdates and resetUpdates.
     */
    private AtomicBoolean  updateChecked;   
    /**
     * Gate for resolveUpdateSize: until a load succeeds, no delta size is reported from the update
     * lists.
     */
    private boolean updateReady;
    /**
     * Set when startThemeLoad is called while its task is still running. Tasks read and clear it
     * through the static accessors.
     */
    private boolean pendingReload;
    /**
     * Update entries keyed by AppUpdateInfo.getUniqueKey(). addUpdateEntry puts every entry here,
     * whether it is ignored or not.
     */
    private Map updateMap; // 得到更新信息的map
    /**
     * Update entries keyed by package name only. When two versions of one package are added, the
     * later one wins.
     */
    private Map updateByPackage; // 根据包名查询update的信息
    /**
     * Unique keys of updates the user chose to ignore. fetchUpdates replaces this set with the one
     * read from UpdateSettingDao, so a reference from getIgnoredKeys can go stale.
     */
    private Set ignoredKeys; // 忽略更新的应用
    private List updateList; // 查询得到的应用信息list
    private List hiddenUpdateList; // 设置成为忽略更新的应用list
    private List visibleUpdates; // 应用更新list的备份
    private List hiddenVisibleUpdates; // 忽略更新list的备份
    
    /**
     * Package names that the server returned in its second response list. The set only grows, and
     * isUpdateChecked returns false for any name in it.
     */
    private Set nonMarketPackages;
    
    /**
     * The last market self-update response that came back with code 200. isCurrentMarketUpdate
     * matches download aids against it.
     */
    private MarketUpdateInfo marketUpdate;
    
    /**
     * Text link entries from loadTextLinks. This list is changed in place under its own monitor
     * and returned live by getTextLinks.
     */
    private final List contentdata = new ArrayList(5);
    /**
     * Search keyword ids and names from loadTextLinkIds. Like contentdata, each is refilled in
     * place and returned live.
     */
    private final List ids = new ArrayList(5);
    private final List names = new ArrayList(5);

    
    /**
     * Guards loadFavorites: its monitor serializes reloads, and its value skips the server round
     * trip once favorites are loaded.
     */
    private AtomicBoolean favoritesLoaded;
    /**
     * Volatile because it is replaced as a whole, by loadFavorites and by tasks through
     * setFavorites, while other threads read it.
     */
    private volatile List favorites; // 收藏对象list
    
    /**
     * Used by loadRankTabs as both the monitor and the running flag; isRankLoading reports its
     * value.
     */
    private AtomicBoolean cleanupRunning;
    
    /**
     * Busy flags for loadTaskInfo and loadWealthInfo. Each is set and cleared inside its own
     * monitor.
     */
    private AtomicBoolean syncRunning;  
    private AtomicBoolean updateSyncRunning;
    
    /**
     * Compare-and-set guard: a reloadAll call that finds it already set returns at once instead of
     * waiting.
     */
    private AtomicBoolean  themeSyncRunning;   
    /**
     * True after one skin list sync; reloadAll skips the network unless refresh is requested or
     * this is false.
     */
    private AtomicBoolean  themeSyncDone;
    private List themes; // 皮肤List
    /**
     * Set once setThemeReady has resolved currentTheme and resources, so later getThemeName calls
     * do no work.
     */
    private AtomicBoolean themesLoaded;
    
    /**
     * Memo of PackageAidDao lookups. Only found entries are stored, so a package that is missing
     * is looked up again on every call.
     */
    private Map packageToAid; // 包名对aid对应的Map
    
    /**
     * Each listener list below is a LinkedList guarded by its own monitor, except bannerListeners,
     * which is a CopyOnWriteArrayList.
     */
    private List packageListeners; // 包名对应list
    private List updateListeners; // 增量更新开关的listener
    private List installedListeners; // 已经安装对象list
    private List progressListeners; // 更新列表listener
    private List packageNameListeners; 
    private List downloadListeners;
    private List listListeners; // 应用list对象的listener
    private List cacheListeners;
    private List bannerListeners;
    private List favoriteListeners;
    
    /**
     * Runnables queued at startup, such as recommendation, pop-ad and self-update prompts.
     * runPendingTask removes and runs one per call.
     */
    private List taskQueue;
    private List themeListeners; // 皮肤的listener
    
    private ThemeInfo currentTheme;  // 改变皮肤时,该字段赋值,然后再重新获取resources
    private Resources resources; // 这字段的使用在得到皮肤的时候会有改变
    /**
     * Created here and registered each time registerBatteryReceiver is called.
     */
    private BatteryReceiver3 batteryReceiver;
    
    /**
     * The running CheckDeltaUpdatesTask. While it is non-null, startThemeLoad only sets
     * pendingReload; tasks reset it through the static setTaskRunnable accessor.
     */
    private Runnable taskRunnable;
    
    /**
     * Makes loadBanners run its database read once; nothing shown here sets the flag back to
     * false.
     */
    private AtomicBoolean bannersLoaded;
    private List banners;
    
    /**
     * Pop-up ad records from loadPopBanners. Access goes through this list's monitor, and
     * getPopBanner picks from it.
     */
    private List popBanners; // 弹出的banner
    
    /**
     * Set with getAndSet by addFavoriteAsync and removeFavorite, so while one favorite change is
     * running any other request is dropped. Tasks clear it through getFavoriteBusy.
     */
    private AtomicBoolean favoriteBusy;
    
    private AtomicBoolean themeBusy;
    
    private AppTracker tracker;
    /**
     * Monitor shared by addExtraApp, addInstalledApp and removeAppFromCache, so each list-and-map
     * change happens as one step.
     */
    private Object lock = new Object();
        
    private int retryCount = 0;
    /**
     * Only read and written through the static accessors.
     */
    private int lastStatus;
    private boolean dirty = false;
    /**
     * Copy of installedApps taken at the end of each reload. getUpdatesFilteredPending hands out
     * this list itself, not a copy of it.
     */
    private List installedSnapshot;
    
    /**
     * Builds empty containers only. Nothing is loaded until a caller asks for data, and resources
     * start as the application's own until a skin is applied.
     */
    private AppManager(Context context) {
        
        this.context = context;
        resources = this.context.getResources();
        settings = AppPrefs.getInstance(this.context);
        
        installedLoaded = new AtomicBoolean(false);
        appsLoaded = new AtomicBoolean(false);
        sizesLoaded = new AtomicBoolean(false);
        
        // Vector and Hashtable make single calls thread-safe. Compound steps such as
        // search-then-insert still take lock or a list monitor.
        installedApps = new Vector(30);
        extraApps = new Vector(30);
        appMap = new Hashtable(60);
        appResults = Collections.synchronizedList(new ArrayList());
        md5Cache = new HashMap();
        
        updateChecked = new AtomicBoolean(false);
        updateReady = false;
        pendingReload = false;
        updateMap = new Hashtable(10);
        updateByPackage = new Hashtable(10);
        ignoredKeys = new HashSet(10);
        updateList = new Vector(10);
        hiddenUpdateList = new Vector(5);
        visibleUpdates = new Vector(10);
        hiddenVisibleUpdates = new Vector(5);
        
        nonMarketPackages = new HashSet();
        marketUpdate = null;
        
        favoritesLoaded = new AtomicBoolean(false);
        favorites = new Vector(0);
        
        cleanupRunning = new AtomicBoolean(false);
        
        syncRunning = new AtomicBoolean(false);
        updateSyncRunning = new AtomicBoolean(false);
        
        themeSyncRunning = new AtomicBoolean(false);
        themeSyncDone = new AtomicBoolean(false);
        themes = new ArrayList(4);
        themesLoaded = new AtomicBoolean(false);
        
        packageToAid = new HashMap();
        
        packageListeners = new LinkedList();
        updateListeners = new LinkedList();
        installedListeners = new LinkedList();
        progressListeners = new LinkedList();
        packageNameListeners = new LinkedList();
        favoriteListeners =  new LinkedList();  
        downloadListeners = new LinkedList();
        listListeners = new LinkedList();
        cacheListeners = new LinkedList();
        bannerListeners = new CopyOnWriteArrayList();
        taskQueue = new LinkedList();
        
        themeListeners = new LinkedList();
        
        batteryReceiver = new BatteryReceiver3(this, null);
        
        bannersLoaded = new AtomicBoolean(false);
        banners = new Vector();
        
        popBanners = new ArrayList();
        
        favoriteBusy = new AtomicBoolean(false);
        themeBusy = new AtomicBoolean(false);
        
    }
    
    /**
     * Synchronized, so two threads cannot both create an instance. Later calls ignore their
     * argument, and the first caller's Context is kept for the life of the process.
     */
    public static synchronized AppManager getInstance(Context context) {
        if (instance == null) {
            instance = new AppManager(context);
        }
        return instance;
    }

    /**
     * Static accessors for the tasks and callbacks that work on this manager's state.
     */
    public static Context getContext(AppManager manager) {
        return manager.context;
    }

    public static AppPrefs getSettings(AppManager manager) {
        return manager.settings;
    }

    public static List getFavorites(AppManager manager) {
        return manager.favorites;
    }

    /**
     * Replaces the volatile reference; readers such as isFavorite and getFavoritesView pick up the
     * new list on their next read.
     */
    public static void setFavorites(AppManager manager, List favorites) {
        manager.favorites = favorites;
    }

    public static AtomicBoolean getFavoriteBusy(AppManager manager) {
        return manager.favoriteBusy;
    }

    public static AtomicBoolean getThemeBusy(AppManager manager) {
        return manager.themeBusy;
    }

    public static AtomicBoolean getUpdateChecked(AppManager manager) {
        return manager.updateChecked;
    }

    public static Map getUpdateMap(AppManager manager) {
        return manager.updateMap;
    }

    public static List getUpdateList(AppManager manager) {
        return manager.updateList;
    }

    public static Map<String, InstalledAppInfo> getAppMap(AppManager manager) {
        return manager.appMap;
    }

    public static BatteryReceiver3 getBatteryReceiver(AppManager manager) {
        return manager.batteryReceiver;
    }

    public static int getLastStatus(AppManager manager) {
        return manager.lastStatus;
    }

    public static void setLastStatus(AppManager manager, int status) {
        manager.lastStatus = status;
    }

    /**
     * Hands out the same monitor that the cache mutators use, so an outside task can hold it
     * across several cache operations.
     */
    public static Object getLock(AppManager manager) {
        return manager.lock;
    }

    public static List getPendingJobs(AppManager manager) {
        return manager.taskQueue;
    }

    public static AppTracker getTracker(AppManager manager) {
        return manager.tracker;
    }

    public static AppManageDao getDatabase(AppManager manager) {
        return manager.getManageDao();
    }

    public static boolean isPendingReload(AppManager manager) {
        return manager.pendingReload;
    }

    public static void setPendingReload(AppManager manager, boolean pending) {
        manager.pendingReload = pending;
    }

    public static void setTaskRunnable(AppManager manager, Runnable task) {
        manager.taskRunnable = task;
    }

    /**
     * Starts the follow-up update task through startThemeLoad, or just sets pendingReload when one
     * is already running.
     */
    public static void scheduleLoad(AppManager manager, boolean refresh) {
        manager.startThemeLoad(refresh);
    }

    public static void refreshAppDetails(AppManager manager) {
        manager.loadAppLabelsAndSizes();
    }

    public static void addUpdateInfo(AppManager manager, AppUpdateInfo info) {
        manager.addUpdateEntry(info);
    }

    public static void notifyProgress(AppManager manager, int count, int hiddenCount, String packageName, boolean updated) {
        manager.notifyProgress(count, hiddenCount, packageName, updated);
    }

    public static void handleTaskPending(AppManager manager, TaskSyncInfo resData, AppInfo info) {
        manager.postUpdateTask(resData, info);
    }

    public static void handleTaskSuccess(AppManager manager, TaskSyncInfo resData, AppInfo info) {
        manager.applyUpdateTask(resData, info);
    }

    public static void postFavoriteTask(AppManager manager, TaskSyncInfo resData, BaseActivity activity) {
        manager.postFavoriteTask(resData, activity);
    }

    public static void applyFavoriteTask(AppManager manager, BaseActivity activity, TaskSyncInfo resData) {
        manager.applyFavoriteTask(activity, resData);
    }

    public static void notifyFavoriteChanged(AppManager manager, boolean added, FavoritesInfo favorite) {
        manager.notifyFavoriteChanged(added, favorite);
    }

    public static void notifyFavoriteFlagsChanged(AppManager manager, boolean added, boolean removed, FavoritesInfo app) {
        manager.notifyFavoriteFlagsChanged(added, removed, app);
    }

    public static void setDirtyFlag(AppManager manager, boolean dirty) {
        manager.setDirtyFlag(dirty);
    }

    public static void reloadAll(AppManager manager, boolean refresh, boolean notify, boolean preConfig) {
        manager.reloadAll(refresh, notify, preConfig);
    }
    
    /**
     * Rebuilds installedApps, extraApps and appMap from the package manager and reuses a database
     * row when its version code still matches the installed one. Other callers block on the
     * installedLoaded monitor, and without force a second call returns as soon as one load has
     * finished. Rows left unmatched are collected in deleteList and new or changed apps in
     * existApps; both go to SoftManageDbTask, which runs after the in-memory lists are complete.
     */
    private void reloadInstalledApps(boolean force) {
        synchronized (installedLoaded) {
            
            // Only a forced call rebuilds a cache that is already loaded; lookups pass false, so
            // they pay for the load only once.
            if (!force && installedLoaded.get())
                return;
            
            // 清空所有应用缓存
            clearCaches();
            
            // 缓存重启应用信息
            Map cacheMap = null;
            // The properties cache is read only when settings ask for a rebuild. The flag is
            // cleared straight away, so the file is used by at most one reload.
            if (settings.isCacheRebuildNeeded()) {
                cacheMap = readInstalledCache(context);
                settings.clearCacheRebuildFlag();
            }
            
            Map manageDbCache = null;
            List deleteList = new LinkedList();            
            Cursor appDataCexsor = null;
            
            try {
                // 从数据库中读取统计应用信息
                AppManageDao manageDao = getManageDao();
                // Every row first goes into deleteList. Same-version matches are taken out again
                // below, so what remains are rows for packages that are gone or whose version
                // changed.
                appDataCexsor = manageDao.queryCursorAll();
                if (appDataCexsor != null) {
                    manageDbCache = new HashMap(appDataCexsor.getCount());
                    while (appDataCexsor.moveToNext()) {
                        InstalledAppInfo appInfo = manageDao.cursorToAppInfo(appDataCexsor);
                        deleteList.add(appInfo);
                        manageDbCache.put(appInfo.getPackageName(), appInfo);
                    }
                    appDataCexsor.close();
                } 
                else {
                    manageDbCache = new HashMap(0);
                }
            } 
            catch (Exception ex) {
                // A failed database read leaves an empty map, so every user app is rebuilt from
                // its PackageInfo. Rows read before the failure stay in deleteList.
                manageDbCache = new HashMap(0);
            } 
            catch (Throwable t) {
                manageDbCache = new HashMap(0);
            }
            
            // 获取当前已安装列表
            PackageManager pm = context.getPackageManager();
            // GET_PERMISSIONS asks the package manager to fill in the permission data of each
            // PackageInfo.
            List<PackageInfo> installedList = pm.getInstalledPackages(PackageManager.GET_PERMISSIONS);
            List existApps = new ArrayList(installedList.size());
            for (PackageInfo pi : installedList) {
                String pkgName = pi.packageName;
                // 判断是否是系统应用
                if (!DeviceInfo.isUserApp(pi)) {
                    // System packages skip the database match entirely and are sorted into
                    // extraApps.
                    addExtraApp(InstalledAppInfo.fromPackageInfo(pi, pm), true, false);
                } else {
                    InstalledAppInfo cachedApp = (InstalledAppInfo)manageDbCache.get(pkgName);
                    if (cachedApp != null) {
                        // Same version: the stored row keeps its aid and other saved fields, and
                        // the live PackageInfo refreshes the rest. Sizes are set to -1 as
                        // unmeasured until loadAppLabelsAndSizes runs.
                        if (cachedApp.getVersionCode() == pi.versionCode) {
                            cachedApp.setVersionName(pi.versionName);
                            cachedApp.setFileSize(-1L);
                            cachedApp.setDataSize(-1L);
                            cachedApp.setApplicationInfo(pi.applicationInfo);
                            cachedApp.setPackageInfo(pi);
                            cachedApp.setInstallTime(InstalledAppInfo.getApkModifiedTime(pi));
                            // The update time field holds the measured size, as in fromPackageInfo.
                            cachedApp.setUpdateTime(-1L);
                            // When a properties cache was read, the aid and label are taken from
                            // it if the versions agree.
                            copyCachedFields(cachedApp, cacheMap);
                            addInstalledApp(cachedApp, true, false);
                            // Taking the row out of deleteList keeps it in the table, and taking
                            // it out of manageDbCache marks it as matched.
                            deleteList.remove(cachedApp);
                            manageDbCache.remove(pkgName);
                        } else {
                            // Version changed: a fresh entry is built. The old row stays in
                            // deleteList and the new entry goes into existApps, so the task can
                            // replace one with the other.
                            InstalledAppInfo appInfo = InstalledAppInfo.fromPackageInfo(pi, pm);
                            copyCachedFields(appInfo, cacheMap);
                            addInstalledApp(appInfo, true, false);
                            existApps.add(appInfo);
                        }
                    } else {
                        // Package with no row at all: it is built from PackageInfo and scheduled
                        // for insertion through existApps.
                        InstalledAppInfo appInfo = InstalledAppInfo.fromPackageInfo(pi, pm);
                        copyCachedFields(appInfo, cacheMap);
                        addInstalledApp(appInfo, true, false);
                        existApps.add(appInfo);
                    }
                }

            }
            // The snapshot is taken after all user apps are added and before installedLoaded is
            // set, so waiting readers never see a half-built snapshot.
            installedSnapshot = new ArrayList(installedApps);
            // The table update runs on the executor, so this method, and every reader blocked on
            // installedLoaded, does not wait for database writes.
            TaskExecutor.execute(new SoftManageDbTask(this, deleteList, existApps));
            
            // 此处设置为true后，调用者就不再等待了
            installedLoaded.set(true);
            
        }
    }
    
    /**
     * Second phase after reloadInstalledApps. It fills label, apk size, install time, signature
     * and sort key for each user app, groups the list into appResults, sets appsLoaded and
     * notifies listeners. When delta updates are on, it also measures the system apps' apk files.
     * sizesLoaded is set at the end, which releases collectInstalled.
     */
    private void loadAppLabelsAndSizes() {
        // Read once, so the whole pass uses one setting even if the user toggles delta updates
        // meanwhile.
        boolean deltaEnabled = isDeltaEnabled();
        try {
            PackageManager pm = context.getPackageManager();
            List all;
            
            // Iterates a copy taken under the Vector's monitor, so packages added or removed
            // during the slow per-app work do not disturb the loop.
            synchronized (installedApps) {
                all = new ArrayList(installedApps);
            }

            for (int i = 0; i < all.size(); i++) {
                InstalledAppInfo app = (InstalledAppInfo) all.get(i);
                ApplicationInfo appInfo = app.getApplicationInfo();
                // Entries without ApplicationInfo keep their current fields and get no per-app
                // notification.
                if (appInfo == null) {
                    continue;
                }
                
                // A null label falls back to the package name, so getAppName() below is never null
                // when it reaches the sort-key step.
                CharSequence appLabel = appInfo.loadLabel(pm);
                if (appLabel == null)
                    app.setAppName(app.getPackageName());
                else 
                    app.setAppName(appLabel.toString());
                
                String sourcePath = appInfo.publicSourceDir;
                File file = null;
                if (sourcePath != null) {
                    file = new File(sourcePath);
                    // The file length is a first value. fetchAppLabel then replaces it with
                    // codeSize once PackageSizeHelper reports, and notifies a second time.
                    app.setFileSize(file.length());
                    fetchAppLabel(context.getPackageManager(), app.getPackageName(),app);
                    if(file != null)
                        app.setInstallTime(file.lastModified());
                } else {
                    app.setFileSize(0);
                    app.setInstallTime(0);
                }
                // A failure to read the signature is logged only; the app still gets its label,
                // sort key and notification.
                try
                {
                    app.setSignature(DeviceInfo.readSourceInfo(appInfo.sourceDir));
                }
                catch (Exception e)
                {
                    Logger.exception(e);
                }
                catch (Throwable e)
                {
                    Logger.exception(e);
                }
                
                // 名称最多取前4个字符生成排序关键字
                int endIndex = 4;
                // Sort key from the first four characters of the trimmed name. For "Maps Pro",
                // length 8, "Maps" is used; for "QQ", length 2, the whole name is used.
                if (app.getAppName().trim().length() <= 4)
                    endIndex = app.getAppName().trim().length();
                app.setHeadLetter(StringUtils.toSortKey(app.getAppName().trim().substring(0,endIndex),true, null));
                
                // Listeners are called on this worker thread, once per app, while the loop is
                // still running.
                notifyInstalledChanged(app);
            }
            
            synchronized (installedApps) {
                // The entries were labelled in place, so a fresh copy also picks up concurrent additions.
                all = new ArrayList(installedApps);
            }
            
            // sortByType strips the market's own package from this copy and replaces appResults
            // with the grouping for the saved sort type.
            sortByType(settings.getInstalledSortBy(), all); // 设置当前正在显示的包list
            
            // Set before notifyRefreshFinished, so listeners that call getUpdateAppList from the
            // callback get the new grouping.
            appsLoaded.set(true);
            
            notifyRefreshFinished();
            
            // System apps are measured only when delta updates are on; otherwise their sizes stay
            // as reloadInstalledApps left them.
            if(deltaEnabled) {
                List extra;
                
                synchronized (extraApps) {
                    extra = new ArrayList(extraApps);
                }
                
                for (int i = 0; i < extra.size(); i++) {
                    InstalledAppInfo app = (InstalledAppInfo) extra.get(i);
                    ApplicationInfo appInfo = app.getApplicationInfo();
                    if (appInfo == null) {
                        app.setFileSize(0);
                        continue;
                    }
                    
                    String sourcePath = appInfo.publicSourceDir;
                    if (sourcePath != null) { // 读硬盘得到文件大小
                        File file = new File(sourcePath);
                        app.setFileSize(file.length());
                    } else {
                        app.setFileSize(0);
                    }
                }
            }
        }
        catch (IndexOutOfBoundsException e)
        {
            // Only IndexOutOfBoundsException is caught here; any other exception leaves this
            // method before sizesLoaded is set.
            Logger.exception(e);
        }
        
        // Reached after a normal pass or after the caught exception, so collectInstalled stops
        // waiting in both cases.
        sizesLoaded.set(true);        
        
    }
    
    /**
     * 异步调用PackageSizeHelper请求应用占用空间
     */
    public void fetchAppLabel(PackageManager packageManager, String packageName, final InstalledAppInfo info)
    {
        // The size request is asynchronous. The callback may run after this method returns, and it
        // always notifies, even when stats are missing or the request failed.
        PackageSizeHelper.requestPackageSize(context.getPackageManager(), info.getPackageName(), new PackageSizeHelper.PackageStatsObserver()
        {
            public void onGetStatsCompleted(PackageStats stats, boolean succeeded)
            {
                if (stats != null && succeeded)
                {
                    // On success the code size replaces the apk file length set earlier.
                    info.setFileSize(stats.codeSize);
                }
                notifyInstalledChanged(info);
            }
        });
    }
    
    /**
     * Single-entry version of the per-app step in loadAppLabelsAndSizes, used for packages
     * installed after the first load. It measures the apk file length synchronously and does not
     * ask PackageSizeHelper.
     */
    private void fillAppInfo(InstalledAppInfo app) {
        int endIndex = 4;

        PackageManager pm = context.getPackageManager();
        File file = null;
        ApplicationInfo appInfo = app.getApplicationInfo();
        // Without ApplicationInfo nothing is filled in, but the entry is still announced below.
        if (appInfo != null) {
            CharSequence appLabel = appInfo.loadLabel(pm);
            if (appLabel == null)
                app.setAppName(app.getPackageName());
            else 
                app.setAppName(appLabel.toString());
            
            String sourcePath = appInfo.publicSourceDir;
            // A missing public source dir sets size and install time to 0, so such apps sort by
            // size and date as empty.
            if (sourcePath != null) {
                file = new File(sourcePath);
                app.setFileSize(file.length());
                app.setInstallTime(file.lastModified());
            } else {
                app.setFileSize(0L);
                app.setInstallTime(0L);
            }
            // Only Exception is caught here, unlike the loop in loadAppLabelsAndSizes, which also
            // catches Throwable.
            try
            {
                app.setSignature(DeviceInfo.readSourceInfo(appInfo.sourceDir));
            }
            catch (Exception e)
            {
                Logger.exception(e);
            }
            // Same four-character sort-key rule as loadAppLabelsAndSizes, so entries added later
            // group the same way.
            if (app.getAppName().trim().length() <= 4)
                endIndex = app.getAppName().trim().length();
            app.setHeadLetter(StringUtils.toSortKey(app.getAppName().trim().substring(0,endIndex),true, null));
            
            if (file != null) {
                app.setInstallTime(file.lastModified());
            }
        }
        notifyInstalledChanged(app);
    }
    
    private AppManageDao getManageDao() {
        return AppManageDao.getInstance(this.context);
    }
    
    /**
     * Copies aid and label from a properties cache entry onto a freshly built entry. It does
     * nothing when no cache was read or when the package has no cached line.
     */
    private void copyCachedFields(InstalledAppInfo app, Map cacheMap) {
        if (cacheMap == null || app == null)
            return;
        
        InstalledAppInfo cachedApp = (InstalledAppInfo)cacheMap.get(app.getPackageName());
        if (cachedApp == null)
            return;
        
        if (app.getPackageName().equals(cachedApp.getPackageName())) {
            // Copies only when the versions agree or the cached version is 0. Installed 120 with
            // cached 120 or 0 copies; cached 118 does not.
            if (app.getVersionCode() == cachedApp.getVersionCode() || cachedApp.getVersionCode() == 0) {
                app.setAid(cachedApp.getAid());
                app.setAppName(cachedApp.getAppName());
            }
        } 
    }

    /**
     * 添加系统对应的应用信息
     * 
     * @param app 应用信息
     * @param sort 是否排序
     * @param override 是否需要重写
     * @return 是否添加成功
     */
    private boolean addExtraApp(InstalledAppInfo app, boolean sort, boolean override) {
        // 防止多线程同时访问
        synchronized (lock) {
            // A null entry or a null package name is refused and logged, and the method returns
            // false without touching either collection.
            if (app == null) {
                Logger.warn("App item to add cannot be null!");
                return false;
            }
            
            // 排除没有包名的应用
            String packageName = app.getPackageName();
            if (packageName == null) {
                Logger.warn("Package name of app item to add cannot be null!");
                return false;
            }
            // With override, the first entry with the same package name is removed before the
            // insert, so a reinstalled system app is not listed twice.
            if (override) {
                for (int i = 0; i < extraApps.size(); i++) {
                    String pkg = ((InstalledAppInfo)extraApps.get(i)).getPackageName();
                    if (packageName.equals(pkg)) {
                        extraApps.remove(i);
                        break;
                    }
                }
            }
            // Without sort the entry goes to the end, and extraApps is no longer in comparator
            // order until sortExtraApps runs.
            if (!sort) {
                extraApps.add(app);
                appMap.put(packageName, app);
            } else {
                // binarySearch returns -(insertion point) - 1 when no equal element exists. A
                // result of -3 therefore inserts at index 2.
                int index = Collections.binarySearch(extraApps, app, new InstalledAppComparator(this, null));
                if (index < 0) {
                    extraApps.add(-(index + 1), app);
                } else {
                    // On an equal element the new entry goes right after it, so entries that
                    // compare equal keep their arrival order.
                    extraApps.add(index + 1, app);
                }
                appMap.put(packageName, app);
            }
            return true;
        }
    }
    
    /**
     * Same insertion rules as addExtraApp, plus a duplicate check against appMap that covers both
     * lists.
     */
    private boolean addInstalledApp(InstalledAppInfo app,
            boolean sort, boolean override) {
        synchronized (lock) {
            int i;
            if (app == null) {
                Logger.warn("App item to add cannot be null!");
                return false;
            }
            String packageName = app.getPackageName();
            if (packageName == null) {
                Logger.warn("Package name of app item to add cannot be null!");
                return false;
            }
            
            InstalledAppInfo appInfo = 
                    (InstalledAppInfo)appMap.get(packageName);
            // An entry with the same package and version already in appMap, in either list, makes
            // this a no-op that returns false. For example, adding com.a v5 twice keeps only the
            // first.
            if ((appInfo != null) && (appInfo.getVersionCode() == app.getVersionCode())) {
                Logger.warn("Package " + packageName+ "[" + app.getVersionCode() + "]" + " to add already exists in cache.");
                return false;
            }
            
            // Without override, an older-version entry for the same package stays in
            // installedApps, while appMap points to the new one.
            if (override) {
                for (i = 0; i < installedApps.size(); i++) {
                    String pkg = ((InstalledAppInfo)installedApps.get(i)).getPackageName();
                    if (packageName.equals(pkg)) {
                        installedApps.remove(i);
                        break;
                    }
                }
            }
            if (!sort) {
                installedApps.add(app);
                appMap.put(packageName, app);
            } else {
               // Same binarySearch insertion as addExtraApp: a negative result becomes the
               // insertion point, and a match inserts right after it.
               i= Collections.binarySearch(installedApps, app, new InstalledAppComparator(this, null));
                if (i < 0) {
                    installedApps.add(-(i + 1), app);
                } else {
                    installedApps.add(i + 1, app);
                }
                appMap.put(packageName, app);
            }
            return true;
        }
    }
    
    /**
     * 排序额外应用
     * @return
     */
    private List sortExtraApps() {
        // Sorting under the Vector's own monitor keeps concurrent add and get calls out while
        // elements move. The live list is returned.
        synchronized (extraApps) {
            Collections.sort(extraApps, new InstalledAppComparator(this, null));
        }
        return extraApps;
    }
    
    /**
     * 排序统计应用信息
     * @return
     */
    private List sortInstalledApps() {
        synchronized (installedApps) {
            Collections.sort(installedApps, new InstalledAppComparator(this, null));
        }
        return installedApps;
    }
   
    /**
     * Looks the entry up by package name. An unknown package is logged and reported as false.
     */
    private boolean removeFromCache(String packageName) {
        InstalledAppInfo appItem = (InstalledAppInfo)appMap.get(packageName);
        if (appItem == null) {
            Logger.error("App " + packageName + " not found in manage data cache!");
            return false;
        }
        return removeAppFromCache(appItem);
    }
    
    /**
     * Removes the entry from whichever list holds it and from appMap. It then takes the package
     * out of the four update lists, the ignored set and updateMap under the same lock.
     */
    private boolean removeAppFromCache(InstalledAppInfo app) {
        synchronized (lock) {
            // A package sits in only one list, so extraApps is tried only when installedApps had
            // no such element.
            if (!installedApps.remove(app))
                extraApps.remove(app);
            
            String packageName = app.getPackageName();
            appMap.remove(packageName);
            // List.remove matches by equals, so these calls remove only entries whose equals
            // accepts a probe that carries just the package name.
            AppUpdateInfo updateItem = new AppUpdateInfo();
            updateItem.setPackageName(app.getPackageName());
            updateList.remove(updateItem);
            hiddenUpdateList.remove(updateItem);
            visibleUpdates.remove(updateItem);
            hiddenVisibleUpdates.remove(updateItem);
            ignoredKeys.remove(app.getUniqueKey());
            
            // updateMap is keyed by unique key, so the key is found through the package's entry in
            // updateByPackage, which itself is left as it is.
            AppUpdateInfo info = getUpdateByPackage(app.getPackageName());
            if (info != null)
                updateMap.remove(info.getUniqueKey());
            
            return true;
        }
    }
    
    /**
     * Resets the three load flags first, so code that checks them sees "not loaded" while the
     * collections are empty.
     */
    private void clearCaches() {
        installedLoaded.set(false);
        appsLoaded.set(false);
        sizesLoaded.set(false);
        installedApps.clear();
        extraApps.clear();
        appMap.clear();
        appResults.clear();
        md5Cache.clear();
    }
    
    /**
     * 添加Package
     * @param packageName
     * @param rewrite
     */
    public void addPackage(String packageName, boolean rewrite) {
        // Called when a package is installed or replaced. It validates the name, reads the
        // PackageInfo and routes system packages and user packages to different cache paths. It
        // then tells listeners and refreshes the badge count.
        if (StringUtils.isEmpty(packageName)) {
            Logger.error("Added packageName is " + packageName + "!");
            return;
        }
        
        PackageManager pm ;
        PackageInfo pi;
        try {
            // A failure reading PackageInfo or the package manager ends the call without notifying
            // anyone.
            pi = DeviceInfo.getPackageInfo(context, packageName);
            pm = context.getPackageManager();
        } catch (Exception ex) {
            Logger.exception(ex);
            return;
        }
        boolean isSystemApp = false;
        if (pi == null) {
            Logger.error("PackageInfo of " + packageName + " is null!");
            // When the package manager returns null, a placeholder with version name "-1" and
            // version code 0 is used and treated as a user app.
            pi = new PackageInfo();
            pi.versionName = "-1";
            pi.versionCode = 0;
            isSystemApp = false;
        }
        else {    
            // 判断当前packageName是否是系统应用
            isSystemApp = (pi.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0
                    && (pi.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0;
        }
        // Only untouched system packages take this path; a system app that has been updated counts
        // as a user app because of FLAG_UPDATED_SYSTEM_APP.
        if (isSystemApp) {
            if (md5Cache != null)
                md5Cache.remove(packageName);
            
            // The table row and cache entry are dropped first, so handlePackageInstalled re-adds
            // the package as a fresh system entry.
            deletePackageRecord(packageName);
            handlePackageInstalled(pi, pm);
        }
        else {
            // A replacing install drops the cached MD5 and the old cache entry first, so
            // installPackage's addInstalledApp is not refused as a duplicate.
            if (rewrite) {
                if (md5Cache != null)
                    md5Cache.remove(packageName);
                refreshPackage(pi.packageName);
            }
            installPackage(pi, rewrite, pm);
            
            // Download bookkeeping runs after the cache is updated, so it can see the new version
            // through getInstalledAppInfo.
            DownloadManager2.getInstance(context).onSystemAppInstalled(
                    packageName);
        }
        // Listeners run only after the cache is updated, then the launcher badge count is
        // refreshed from the visible updates.
        notifyPackageAdded(pi, rewrite);
        notifyUpdateCount();
        
        // PackageNameTask drops the package's auto-install key 5000 ms later.
        MarketApplication.getInstance().runDelayed(new PackageNameTask(this, packageName), 5000L);
    }
    
    /**
     * 移除Package
     * @param packageName
     * @param rather
     */
    public void removePackage(String packageName, boolean rather) {
        // Called when a package is removed. Empty names are logged and ignored.
        if (StringUtils.isEmpty(packageName)) {
            Logger.error("Removed packageName is " + packageName + "!");
            return;
        }
        if (md5Cache != null)
            md5Cache.remove(packageName);
        // When rather is true, which is passed to listeners as replacing, the table row and cache
        // entry are kept and only the MD5 is dropped.
        if (!rather) {
            deletePackageRecord(packageName);
        }
        
        notifyPackageRemoved(packageName, rather);
        
        notifyUpdateCount();
    }
    
    /**
     * 卸载删除DB记录中的数据
     * @param packageName
     */
    private void deletePackageRecord(String packageName) {
        // Reads the aid from the table, deletes the row, removes the package from the properties
        // file and the in-memory cache, then clears its downloads and regroups appResults.
        AppManageDao manageDao = getManageDao();
        // Only the aid column is loaded, which is all this method needs from the row.
        InstalledAppInfo appInfo 
            = (InstalledAppInfo)manageDao.findFirstColumns(
                    new String[] {"aid"}, "package_name=" + quote(packageName));
        // If the package has no table row, -1 is passed as the aid to TimedPackageTask and
        // removeUpdate.
        long aid = -1L; // 默认aid值
        // A found row supplies the real aid and is deleted. Without a row, aid stays -1 for the
        // task and download calls below.
        if (appInfo != null) {
            Logger.error("Removed packageName " + packageName + " is not found in table!");
            aid = appInfo.getAid();
            manageDao.deleteWithArgs("package_name", new Object[] {packageName});
        }
        // 从.ist文件中移除记录
        removeInstalledRecord(packageName);
        // TimedPackageTask gets the package name and aid and runs on the executor without blocking
        // the removal.
        TaskExecutor.execute(new TimedPackageTask(this, packageName, aid));
        
        // Taken under installedLoaded so a reload in progress cannot rebuild the entry between the
        // row delete and the cache removal.
        synchronized (installedLoaded) {
            removeFromCache(packageName);
        } 
        //移除下载缓存和下载管理记录,和更新项

        DownloadManager2.getInstance(context).removeByPackage(
                packageName);
        // Uses the aid read above, so a package with no row passes -1.
        DownloadManager2.getInstance(context).removeUpdate(
                aid);
        // Regroups appResults without the removed package, so list screens stop showing it.
        refreshUpdateCache();
    }
    
    /**
     * Links a newly installed user package to a download task, stores it in the table, the
     * properties file and the cache, and reports the install. The task can match by exact version,
     * by the installable download, or by content equality with the last download. AppInstallTask
     * then finishes the work on the executor.
     */
    private void installPackage(PackageInfo pi, boolean rewrite, 
            PackageManager pm) {
        DownloadManager2 dm = DownloadManager2.getInstance(context);
        // First choice: a download whose package name and version code both match the installed
        // package.
        DownloadInfo info = dm.getDownload(
                pi.packageName,
                pi.versionCode);
        
        if (info == null) {
            info = dm.getInstallableDownload(pi.packageName);
            if (info == null) { 
                // Last choice: the most recent download, counted as this install only if its file
                // content matches the installed apk.
                DownloadInfo tempInfo = dm.getLastDownload(pi.packageName);
                if (tempInfo != null) {
                    // 已安装的apk与下载的apk内容相同时，视为该下载任务已安装
                    try {
                        // GET_SIGNATURES is requested here, but only sourceDir is read from the
                        // result.
                        ApplicationInfo appInfo = pm.getApplicationInfo(pi.packageName, PackageManager.GET_SIGNATURES);
                        String sourcePath = appInfo.sourceDir;
                        if (sourcePath != null && FileUtils.exists(sourcePath)) {
                            File newfile = new File(sourcePath);
                            File oldfile = null;
                            String cachePath = tempInfo.getFilePath();
                            if (cachePath != null && FileUtils.exists(cachePath))
                                oldfile = new File(cachePath);
                            // Files of different length are never treated as the same, which saves
                            // reading either file.
                            if (oldfile != null && newfile.length() == oldfile.length()) {
                                boolean same;
                                // Files up to 10 MiB (10485760 bytes) are compared by full MD5,
                                // and both hashes must be non-empty to count.
                                if (oldfile.length() <= 1024*1024*10 )
                                {
                                    String installedMd5 = HashUtil.md5(newfile);
                                    String cachedMd5 = HashUtil.md5(oldfile);
                                    same = !TextUtils.isEmpty(installedMd5) && !TextUtils.isEmpty(cachedMd5)
                                            && installedMd5.equals(cachedMd5);
                                }
                                else {
                                    // 大文件只比较前20块内容
                                    int count = 0;
                                    // Larger files compare at most 20 whole 6 KiB buffers from the
                                    // start of each file, turned into strings, about 120 KiB in
                                    // all.
                                    byte[] oldBuffer = new byte[6*1024];
                                    StringBuffer oldSb = new StringBuffer();
                                    InputStream oldInputStream = new FileInputStream(newfile);
                                    // The read runs before the count test, so a 21st buffer is
                                    // read but not appended.
                                    while(oldInputStream.read(oldBuffer) != -1 && count++ < 20)
                                    {
                                        oldSb.append(new String(oldBuffer));
                                    }
                                     
                                    byte[] newBuffer= new byte[6*1024];
                                    count = 0;
                                    StringBuffer newSb = new StringBuffer();
                                    InputStream newInputStream = new FileInputStream(oldfile);
                                    while(newInputStream.read(newBuffer) != -1 && count++ < 20)
                                    {
                                        newSb.append(new String(newBuffer));
                                    }
                                    same = !TextUtils.isEmpty(newSb.toString())
                                            && newSb.toString().equals(oldSb.toString());
                                }
                                if (same) {
                                    // The package's version code is overwritten with the task's,
                                    // so the stored entry and the later version checks use the
                                    // downloaded version.
                                    pi.versionCode = tempInfo.getVersionCode();
                                    info = tempInfo;
                                }
                            }
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        Logger.info((new StringBuilder()).append("Package v[").append(pi.versionCode).append("], Task v[").append(info != null ? Integer.valueOf(info.getVersionCode()) : "null").append("], Task vn[").append(info != null ? info.getVersionName() : "null").append("]").toString());
        // isUpdate means "a download task matched", whichever of the three lookups found it.
        boolean isUpdate = info != null;
        
        // The entry is built after the version overwrite, so it carries the task's version when
        // content matched.
        InstalledAppInfo pkg = InstalledAppInfo.fromPackageInfo(pi, pm);
        if (isUpdate) {
            pkg.setAid(info.getAid());
        }
        // updateWithArgs returns the number of rows changed. With none changed, a row is inserted
        // only when there is no task or the task's thread count is 0.
        if(getManageDao().updateWithArgs(pkg, "package_name", pi.packageName) < 1){
            if(info == null || info.getThreadCount() == 0){
                getManageDao().insert(pkg);
            }
        }
        
        // Mirrors the row to the properties file that reloadInstalledApps can read back.
        saveInstalledApp(pkg); // 写入文件
        
        // Cache updates run under installedLoaded so they cannot interleave with
        // reloadInstalledApps or deletePackageRecord.
        synchronized (installedLoaded) {
            if (isUpdate) {
                addInstalledApp(pkg, true, rewrite);
                
                // A completed upgrade task shows the install-complete notification; fresh installs
                // do not.
                if (dm.isUpgradeTask(info.getPackageName())) {
                    // 安装成功的状态栏通知
                    NotificationHelper nh = NotificationHelper.getInstance(context);
                    nh.showInstallCompleteNotification(info.getAid(),
                            info.getPackageName(), info.getAppName());
                }
            } 
            else {
                addInstalledApp(pkg, true, rewrite);
            }
            // Fills label, size and sort key right away, since this entry arrived after
            // loadAppLabelsAndSizes ran.
            fillAppInfo(pkg);
            
            refreshUpdateCache(); // 更新列表
        }
        
        // Download state and the success toast are handled outside the monitor, so UI work never
        // holds installedLoaded.
        if (isUpdate) {
            dm.onInstallComplete(info);
            
            // The toast goes to the current activity only; with no activity in front nothing is
            // shown.
            BaseActivity act = MarketActivity.getCurrentActivity();
            if (act != null) {
                String quotedName = "\"" + info.getAppName() + "\"";
                act.showToastSafe(act.getThemeString(R.string.toast_install_success, quotedName), Toast.LENGTH_SHORT);
            }
        }
        
        // A version code of 0 or less, as in the placeholder built by addPackage, falls back to
        // the cached entry's version. When that is missing as well, the method ends without
        // running AppInstallTask.
        Integer installedVC = pkg.getVersionCode();
        if (installedVC.intValue() <= 0)
        {
            installedVC = getVersionCode(pkg.getPackageName());
            if(installedVC==null)
                return ;
        }

        
        // Passed empty to AppInstallTask, which fills or uses it.
        List updateInfos = new ArrayList();
        
        // Daemon mode needs all five checks: silent install possible, TaskPointManager
        // initialized, the user setting on, the remote switch not disabling it, and the package
        // listed by TaskPointManager.
        boolean isDaemonMode = DeviceInfo.canSilentInstall() 
                && TaskPointManager.initialized
                && AppPrefs.getInstance(context).isSilentInstallEnabled()
                && !AppSettings.getInstance(context).isSilentInstallDisabled()
                && TaskPointManager.getInstance().containsKey(pkg.getPackageName());
        
        TaskExecutor.execute(new AppInstallTask(this, pkg, isDaemonMode, isUpdate, info, installedVC, rewrite, updateInfos));
        
    }
    
    /**
     * Re-polls an install task result after queryWait seconds, up to 50 attempts. queryWait 3
     * gives a 3000 ms delay; at retry count 50 nothing more is posted.
     */
    private void postUpdateTask(TaskSyncInfo resData, AppInfo updateInfo){
        if(resData.getRetryCount()<50)
            ((MarketApplication)context.getApplicationContext()).runDelayed(new InstallResultTask(this, resData, updateInfo), resData.getQueryWait()*1000);
    }
    
    
    /**
     * Shows the point award for a finished install task and copies the server's progress and score
     * onto the local task.
     */
    private void applyUpdateTask(TaskSyncInfo resData, AppInfo updateInfo){    

        TaskManager tm = TaskManager.getInstance(context);
        switch(resData.getTotalQty()){
            // Case 0 logs and then falls through to the single-step message used for -1 and 1.
            case 0:
                Logger.info("res data totalQty error!");                
            case -1:
            case 1:
                tm.addAction(context.getString(R.string.task_toast_well_choosen_ok, Integer.valueOf(resData.getPoint())));
                break;
            // Several steps: for example, finished 2 of total 5 with 10 points fills the progress
            // string with 2, 5 and 10.
            default:
                tm.addAction(context.getString(R.string.task_toast_well_choosen_ok_progress, Integer.valueOf(resData.getFinishedQty()),
                        Integer.valueOf(resData.getTotalQty()), Integer.valueOf(resData.getPoint())));
            break;
        }
        
        // Recorded before the task lookup, so the install counts even when the task id is unknown
        // locally.
        tm.recordInstall(updateInfo);

        TaskInfo task = tm.getTask(resData.getTaskId());        
        if(task!=null){
            task.setFinishedNum(resData.getFinishedQty());
            task.setTotalNum(resData.getTotalQty());
            task.setScore(resData.getPoint());     
            
            // Points are added only when the task is known locally, and listeners are told
            // afterwards.
            TaskPointManager.getInstance().addPoints(task.getScore());
            
            tm.notifyListeners();
        }
    }    

    /**
     * System package path: builds the entry, replaces any extra entry for the same package and
     * fills its display fields while holding installedLoaded.
     */
    private void handlePackageInstalled(PackageInfo pi, PackageManager pm) {
        synchronized (installedLoaded) {
            InstalledAppInfo app = InstalledAppInfo.fromPackageInfo(pi, pm);
            addExtraApp(app, true, true);
            
            fillAppInfo(app);
        }
    }
    
    /**
     * Drops the cached entry before a replacing install. Empty names are ignored.
     */
    private void refreshPackage(String packageName) {
        if (StringUtils.isEmpty(packageName))
            return;
        synchronized (installedLoaded) {
            removeFromCache(packageName);
        }

    }
    
    /**
     * Reporting runs on the executor, so the download code calling this is not blocked.
     */
    public void onDownloadChanged(DownloadInfo dInfo, String event) {
        TaskExecutor.execute(new DownloadReportTask(this, dInfo, event));
    }
    
    public void openAppSettings(InstalledAppInfo info) {
        try {
            // API 9 and later use the application-details settings screen with a package: URI.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                Intent intent = new Intent();
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                Uri uri = Uri.fromParts("package", info.getPackageName(), null);
                intent.setData(uri);
                // FLAG_ACTIVITY_NEW_TASK is needed when starting an activity from a non-activity context.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } 
            else {
                // Before API 9 the details screen is started by explicit component. On API 8 the
                // package goes in the "pkg" extra; earlier versions use the other key.
                String appPkgName = Build.VERSION.SDK_INT == Build.VERSION_CODES.FROYO ? "pkg" : "com.android.settings.ApplicationPkgName";

                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
                intent.putExtra(appPkgName, info.getPackageName());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        } catch (Exception e) {
            Logger.exception(e);
        }
    }
    
    /**
     * 加载已安装应用
     * @param packageNames
     */
    public synchronized void verifyPackages(String[] packageNames) {
        // Only the task submission is synchronized; LoadInstalledAppsTask does the check on the
        // executor.
        TaskExecutor.execute(new LoadInstalledAppsTask(this, packageNames));
    }
    
    /**
     * 重新检查应用是否安装
     * @param packageNames
     */
    public synchronized void recheckPackages(String[] packageNames) {
        // Same as verifyPackages, but submits LoadInstalledAppsRetryTask.
        TaskExecutor.execute(new LoadInstalledAppsRetryTask(this, packageNames));
    }
    
    /**
     * With names given, it regroups all user apps except those names, replacing appResults. Either
     * way it returns a copy of appResults.
     */
    public List getInstalledExcluding(String[] packageNames) {
        if (packageNames != null && packageNames.length > 0)
        {
            List all = new ArrayList(installedApps);
            removeByPackageNames(all, packageNames);
            
            if (appResults != null)
                appResults.clear();
            sortByType(settings.getInstalledSortBy(), all);
        }
        return new ArrayList(appResults);
    }
    
    /**
     * Removes by equals against a probe holding only the package name, so each listed package is
     * taken out of the given list.
     */
    private void removeByPackageNames(List apps, String[] packageNames) {
        for (String pkg : packageNames) {
            InstalledAppInfo app = new InstalledAppInfo();
            app.setPackageName(pkg);
            apps.remove(app);
        }
    }
    
    /**
     * Checks only the first name: when cached, it regroups; otherwise it forces a full reload. An
     * empty array throws ArrayIndexOutOfBoundsException.
     */
    public List checkInstalledPackage(String[] packageNames) {
        InstalledAppInfo app = new InstalledAppInfo();
        app.setPackageName(packageNames[0]);
        if (installedApps.contains(app))
            refreshUpdateCache();
        else
            reloadInstalledApps(true);
        return new ArrayList(appResults);
    }
    
    /**
     * Returns installedSnapshot itself, refreshed from installedApps when refresh or checkSize is
     * set. Callers that change the result also change the snapshot.
     */
    private List getUpdatesFilteredPending(boolean checkSize, boolean refresh) 
    {     
        // Makes sure the first load has happened; this blocks while another thread is loading.
        reloadInstalledApps(false);
        
        List lt;
        if (refresh || checkSize)
        {
            installedSnapshot = new ArrayList(installedApps);
            lt=installedSnapshot;
        }
        else
        {
            lt=installedSnapshot;
        }
        
        // With checkSize the market's own package is removed from the snapshot in place, so it
        // stays removed until the next refresh.
        if (checkSize) {
            for (int i = 0; i < lt.size(); i++) { // 移除自身
                InstalledAppInfo app = (InstalledAppInfo)lt.get(i);
                String pkg = context.getPackageName();
                if (pkg .equals(app.getPackageName())) {
                    lt.remove(i);
                    break;
                }
            }
        }
        return lt;
    }
    
    /**
     * User apps first, then system apps, as one new list.
     */
    public List getAllApps() {
        reloadInstalledApps(false);
        List all = new ArrayList(installedApps);
        all.addAll(extraApps);
        return all;
    }
    
    /**
     * Returns the current grouping when labels are loaded. Before that, it builds an ungrouped "#"
     * group from the snapshot, or a real grouping for a non-zero sort type.
     */
    public List getUpdateAppList(boolean checkSize, boolean enabled) {
        List lt;
        if (appsLoaded.get()) {
            lt = new ArrayList(appResults);
        } 
        else {
            // 初次加载时，排序方式6重置为0
            if (settings.getInstalledSortBy() == 6) {
                settings.setInstalledSortBy(0);
            }
            // This path runs before loadAppLabelsAndSizes has finished, so entries may not have
            // labels or sizes yet.
            List apps = getUpdatesFilteredPending(checkSize, true);
            lt = new ArrayList();
            if (apps != null && apps.size() > 0) {
                // The default sort type 0 gets one group titled "#" holding every app; an empty
                // list gives no group at all.
                SortableItemList group = new SortableItemList();
                group.setTitle("#");
                group.setApps(apps);
                lt.add(group);
            }
            if (settings.getInstalledSortBy() != 0) {
                lt = sortByType(settings.getInstalledSortBy(), apps);
            }
        }
        return lt;
    }
    
    /**
     * 返回已安装apk文件的md5，仅在增量更新开启时计算
     * @param packageName 包名
     * @return md5，无法获取时为空串
     */
    public String getApkMd5(String packageName) {
        // Hashes are only needed for delta updates, so with them off the result is always the
        // empty string.
        if (!isDeltaEnabled())
            return "";
        InstalledAppInfo app = getInstalledAppInfo(packageName);
        if (app == null)
            return "";
        // A cached empty string counts as a hit, so a failed hash is not retried until the entry
        // is dropped by an add, remove or clearMd5Cache.
        String md5 = (String)md5Cache.get(packageName);
        if (md5 == null) {
            ApplicationInfo appInfo = app.getApplicationInfo();
            if (appInfo != null) {
                String sourcePath = appInfo.publicSourceDir;
                if (sourcePath != null)
                    md5 = HashUtil.md5(new File(sourcePath));
            }
            if (md5 == null)
                md5 = "";
            md5Cache.put(packageName, md5);
        }
        return md5;
    }
    
    /**
     * Regroups all user apps with the saved sort type into a new appResults.
     */
    private void refreshUpdateCache() {
        appResults.clear();
        List all = new ArrayList(installedApps);
        sortByType(settings.getInstalledSortBy(), all);
    }
    
    /**
     * Blocks on the first load if it has not finished yet; a null name returns null without
     * loading.
     */
    public InstalledAppInfo getInstalledAppInfo(String packageName) {
        if (packageName == null)
            return null;
        reloadInstalledApps(false);
        return (InstalledAppInfo)appMap.get(packageName);
    }
    
    /**
     * True only for packages that are cached and sit in extraApps.
     */
    public boolean isExtraApp(String packageName) {
        reloadInstalledApps(false);
        
        InstalledAppInfo app = (InstalledAppInfo)appMap.get(packageName);
        if (app == null)
            return false;
        return extraApps.contains(app);
    }
    
    public Integer getVersionCode(String packageName) {
        InstalledAppInfo app = getInstalledAppInfo(packageName);
        return app == null ? null : Integer.valueOf(app.getVersionCode());
    }
    
    public String getVersionName(String packageName) {
        InstalledAppInfo app = getInstalledAppInfo(packageName);
        return app == null ? null : app.getVersionName();
    }
    
    public boolean hasVersion(String packageName, int versionCode) {
        return hasVersion(packageName, versionCode, false);
    }
    
    /**
     * With newer set, any installed version at or above the given one matches: installed 120
     * matches 118 and 120. Without it only 120 matches 120.
     */
    public boolean hasVersion(String packageName, int versionCode, boolean newer) {
        InstalledAppInfo app = getInstalledAppInfo(packageName);
        if (newer)
            return app != null && app.getVersionCode() >= versionCode;
        return app != null && app.getVersionCode() == versionCode;
    }
    
    public boolean isInstalled(String packageName) {
        return getInstalledAppInfo(packageName) != null;
    }

    /** A sign-in that the installed apps wait for before a notification opens its target. */
    public interface LoginGate {
        boolean isLoginRequired();
    }

    /** Nothing in this market sets such a gate, so there is none. */
    public LoginGate getInstalledApps() {
        return null;
    }

    /** The button state an app is shown with: 4 (open) when installed, else 0 (download). */
    public static int getDisplayState(Context context, int sourceType, long aid, String packageName) {
        return getInstance(context).isInstalled(packageName) ? 4 : 0;
    }
    
    /**
     * Asks the package manager for MAIN/LAUNCHER activities in the package.
     */
    public boolean hasLauncher(String packageName) {
        PackageManager pm = context.getPackageManager();
        if (pm == null)
            return false;
        
        Intent intent = new Intent("android.intent.action.MAIN");
        intent.addCategory("android.intent.category.LAUNCHER");
        intent.setPackage(packageName);

        List<ResolveInfo> resolveInfo = pm.queryIntentActivities(intent, 0);
        // A null or non-empty result returns true; only an empty list returns false.
        if (resolveInfo == null || resolveInfo.size() > 0)
            return true;
        else
            return false;
    }
    
    /**
     * Backs up by replacing the backup references with fresh copies, so code already holding the
     * old backup keeps a list that is no longer updated.
     */
    private void backupUpdates() {
        synchronized (updateList) {
            visibleUpdates = new Vector(updateList);
        }
        synchronized (hiddenUpdateList) {
            hiddenVisibleUpdates = new Vector(hiddenUpdateList);
        }
    }
    
    /**
     * Puts copies of the backups back in place of the live lists after a failed fetch.
     */
    private void restoreUpdates() {
        synchronized (visibleUpdates) {
            updateList = new Vector(visibleUpdates);
        }
        synchronized (hiddenVisibleUpdates) {
            hiddenUpdateList = new Vector(hiddenVisibleUpdates);
        }
    }
    
    /**
     * Fetches updates once, or again when forced, under the updateChecked monitor. The current
     * lists are backed up and then cleared before the request. It returns the server result code,
     * or 0 when nothing was fetched.
     */
    private int loadUpdates(boolean force, String name) {
        int res = 0;

        synchronized (updateChecked) {
            if ((force) || (!updateChecked.get())) {
                // The backup is taken before resetUpdateState clears the live lists, so a failed
                // fetch can put them back.
                backupUpdates();
                resetUpdateState();
                res = loadUpdatesFor(name);
                // Any code other than 200 restores the two lists. updateMap, updateByPackage and
                // ignoredKeys stay as the reset and the fetch left them.
                if (res != 200) {
                    restoreUpdates();
                } else {
                    // Checked is set before sorting and notifying, so getters called from
                    // listeners read the live lists.
                    updateChecked.set(true);
                    sortExtraApps();
                    sortInstalledApps();
                    
                    updateReady = true;
                    
                    // 通知监听者更新列表已加载
                    notifyProgress(updateMap.size(), updateList.size(), name, true);

                    // Starts the follow-up CheckDeltaUpdatesTask, or marks a reload as pending
                    // when one is already running.
                    startThemeLoad(true);
                }
            }
        }

        return res;
    }
    
    /**
     * Searches the list from getUpdates, which is built from the ignored-update lists, for a match
     * by package name and version code.
     */
    public boolean containsUpdate(AppInfo app) {
        if (app == null)
            return false;
        
        List updates = getUpdates();
        Iterator it = updates.iterator();
        while (it.hasNext()) {
            AppUpdateInfo info = (AppUpdateInfo)it.next();
            if (info == null)
                continue;
            if (info.getPackageName().equals(app.getPackageName()) && info.getVersionCode() == app.getVersionCode()) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Adds one server update entry to the maps and to the visible or ignored lists. Along the way
     * it may turn off delta mode and deletes downloaded files older than the update. A null entry
     * or a null unique key is logged and skipped.
     */
    private void addUpdateEntry(AppUpdateInfo pkg) {
        if (pkg == null) {
            Logger.warn("Update item to add cannot be null!");
            return;
        }
        String updateKey = pkg.getUniqueKey();
        if (updateKey == null) {
            Logger.warn("Package name of update item to add cannot be null!");
            return;
        }
        
        long aid = pkg.getAid();
        Logger.debug("==== **** item.isDeltaMode():" + pkg.isDeltaMode() +" isDeltaUpdateEnabled(appId):" +isDeltaAllowed(aid));
        // Delta mode is kept only when a download for this aid supports resuming; a non-resumable
        // task turns it off for this entry.
        if(pkg.isDeltaMode() && isDeltaAllowed(aid)) {
            
            DownloadInfo tempInfo = DownloadManager2.getInstance(context).getDownloadById(aid);
            Logger.debug("==== **** dInfo != null && !dInfo.isResumeSupported():" + (tempInfo != null && !tempInfo.isResumeSupported()));
            
            if(tempInfo != null && !tempInfo.isResumeSupported()) {
                pkg.setDeltaMode(false);
                Logger.debug("==== **** item.setDeltaMode(false);");
            }            
        }
        
        // 下载完的任务的版本和最新的版本做下判断，如果是低版本就清除
        List downloads = DownloadManager2.getInstance(context).getDownloads();
        // Finished downloads (state 5) whose file still exists are deleted when older. For
        // example, a finished v100 file is deleted when the update is v105.
        for (int i = 0; i < downloads.size(); i++) {
            DownloadInfo dInfo = (DownloadInfo)downloads.get(i);
            if (dInfo != null && dInfo.getPackageName().equals(pkg.getPackageName())) {
                if (dInfo.getState() == 5) {
                    if (dInfo.isFileExists()) {
                        if (dInfo.getVersionCode() < pkg.getVersionCode()) {
                           DownloadManager2.getInstance(context).deleteDownload(dInfo.getAid());
                        }
                    }
                }
            }
        }
        
        // Cached downloads are checked by version alone, without the state or file checks above.
        List cachedInfos = DownloadCache.getInstance(context).getDownloadList();
        for (int i = 0; i < cachedInfos.size(); i++) {
            DownloadInfo dInfo = (DownloadInfo)cachedInfos.get(i);
            if (dInfo != null && dInfo.getPackageName().equals(pkg.getPackageName())) {
                if (dInfo.getVersionCode() < pkg.getVersionCode()) {
                    DownloadCache.getInstance(context).deleteDownload(dInfo.getAid());
                }
            }
        }
        
        // An earlier entry with the same key is taken out of all four lists first, so the new
        // entry replaces it instead of sitting beside it.
        AppUpdateInfo appItem = (AppUpdateInfo)updateMap.get(updateKey);
        if (appItem != null) {
            updateList.remove(appItem);
            hiddenUpdateList.remove(appItem);
            visibleUpdates.remove(appItem);
            hiddenVisibleUpdates.remove(appItem);
        }
        
        updateMap.put(updateKey, pkg); // 根据包名和vc查出的结果

        updateByPackage.put(pkg.getPackageName(), pkg); // 根据包名查询的结果
        
        // The ignored set decides the list: keys in ignoredKeys go to the hidden lists and all
        // others to the visible ones.
        if (!ignoredKeys.contains(updateKey)) {
            if (!updateList.contains(pkg)) {
                // 排除已存在结果
                updateList.add(pkg);
            }
            if (!visibleUpdates.contains(pkg))
                visibleUpdates.add(pkg);
        } else {
            if (!hiddenUpdateList.contains(pkg)) {
                // 排除已存在结果
                hiddenUpdateList.add(pkg);
            }
            if (!hiddenVisibleUpdates.contains(pkg))
                hiddenVisibleUpdates.add(pkg);
        }
    }
    
    /**
     * Clears the live lists, maps and ignored set but not the backups, so getVisibleUpdates can
     * still serve them while a fetch runs.
     */
    private void resetUpdateState() {
        updateChecked.set(false);
        updateReady = false;
        ignoredKeys.clear();
        updateList.clear();
        hiddenUpdateList.clear();
        updateMap.clear();
        updateByPackage.clear();
    }
    
    private void clearVisibleUpdates() {
        visibleUpdates.clear();
        hiddenVisibleUpdates.clear();
    }
    
    public boolean isUpdateNotIgnored(String key) {
        return !ignoredKeys.contains(key);
    }
    
    /**
     * Returns the version stored in the first ignored key of the form package====version.
     * "com.a====120" gives 120; a non-numeric suffix gives null.
     */
    private Integer findIgnoredVersion(String packageName) {
        String prefix = packageName + "====";
        for (Iterator iter = ignoredKeys.iterator(); iter.hasNext();) {
            String key = (String)iter.next();
            if (!key.startsWith(prefix))
                continue;
            try {
                return Integer.valueOf(key.substring(prefix.length()));
            }
            catch (Exception e) {
                return null;
            }
        }
        return null;
    }
    
    public void checkUpdates(List updates) {
        // 忽略期限约为20年
        markStaleIgnored(updates, 642816000000L);
    }
    
    /**
     * For each update whose version is newer than the recorded ignored version, the old package
     * records are deleted and a TimeSlotInfo is stored under the unique key. Its start is now and
     * its end is the given value. The in-memory ignore step then runs for every update in the
     * list.
     */
    public void markStaleIgnored(List updates, long seconds) {
        UpdateSettingDao dao = UpdateSettingDao.getInstance(context);
        int nUpdated = 1;
        int i = 0;
        for(int count = updates.size(); i < count; i++)
        {
            Integer ignoredVC = findIgnoredVersion(((AppInfo)updates.get(i)).getPackageName());
            // Ignored 120 with update 125 records a new ignore; ignored 125 with update 125 writes
            // nothing to the database.
            if(ignoredVC == null || ignoredVC.intValue() < ((AppInfo)updates.get(i)).getVersionCode())
            {
                dao.deleteWhere((new StringBuilder())
                        .append("package_name like ")
                        .append(quote(((AppInfo)updates.get(i)).getPackageName() + "===="))
                        .toString());
                TimeSlotInfo slot = new TimeSlotInfo();
                slot.setName(((AppInfo)updates.get(i)).getUniqueKey());
                Logger.debug((new StringBuilder())
                        .append("== ignore packageNameAndVersionCodeHashcodes[i]")
                        .append(((AppInfo)updates.get(i)).getUniqueKey())
                        .toString());
                slot.setStartTime(System.currentTimeMillis());
                slot.setEndTime(seconds);
                // Updates the existing row first and inserts only when no row changed.
                if(dao.updateWithArgs(slot, "package_name", ((AppInfo)updates.get(i)).getUniqueKey()) <= 0L)
                {
                    // nUpdated follows the last insert only, so one failed insert cancels the
                    // in-memory step unless a later insert succeeds.
                    long nUpdateKey = dao.insert(slot);
                    if(nUpdateKey != -1L)
                    {
                        nUpdated = 1;
                    } else
                    {
                        nUpdated = 0;
                    }
                }
            }
        }

        // When no insert happened, nUpdated keeps its starting value of 1 and the updates are
        // still marked ignored in memory.
        if(nUpdated != 0)
            processUpdates(updates, false);
    }
    
    /**
     * Sets package_name to packages[i] on rows whose package_name equals names[i]. fetchUpdates
     * passes the new keys first, turning bare package names into unique keys. Both arrays are
     * indexed by the length of packages.
     */
    public void renamePackages(String packages[], String names[]) {
        UpdateSettingDao dao = UpdateSettingDao.getInstance(context);
        for (int i = 0, length = packages.length; i < length; i++) {
            dao.updateString("package_name", packages[i], (new StringBuilder()).append(
                    "package_name = ").append(quote(names[i])).toString());
        }
    }
    
    /**
     * Deletes the ignore records by unique key and, only when every one was deleted, moves the
     * updates back to the visible lists. With 3 updates and 2 deletions nothing changes in memory.
     */
    public void removeUpdates(ArrayList updates) {
        UpdateSettingDao dao = UpdateSettingDao.getInstance(context);
        int updated = 0;
        for (int i = 0, size = updates.size(); i < size; i++) {
            updated += dao.deleteWhere((new StringBuilder())
                    .append("package_name=")
                    .append(quote(((AppInfo)updates.get(i)).getUniqueKey()))
                    .toString());
        }
        
        if (updated == updates.size()) {
            processUpdates(updates, true);
        }
    }
    
    /**
     * Applies the ignore state to each update, then tells progress listeners the visible count and
     * refreshes the badge.
     */
    private void processUpdates(List updates, boolean allow) {
        for (Iterator it = updates.iterator(); it.hasNext();) {
            AppInfo pkgInfo = (AppInfo)it.next();
            String vcKey = pkgInfo.getUniqueKey();
            setUpdateIgnored(vcKey, allow);
        }
        notifyStatusChanged(updateList.size());
        notifyUpdateCount();
    }
    
    /**
     * Moves one update between the visible and ignored lists. Nothing happens unless the set
     * membership really changed.
     */
    private void setUpdateIgnored(String key, boolean allow) {
        if (key == null)
            return;
        if (allow) {
            // Only when the key was actually in the set does the entry move back to the visible
            // lists.
            if (ignoredKeys.remove(key)) {
                AppUpdateInfo ui = (AppUpdateInfo)updateMap.get(key);
                if (ui != null) {
                    hiddenUpdateList.remove(ui);
                    hiddenVisibleUpdates.remove(ui);
                    if (!updateList.contains(ui)) {
                        updateList.add(ui);
                        
                        // An entry newly made visible gets the fixed analysis path and registers
                        // the battery receiver, either when the new silent update setting is on or
                        // when the entry's update type is FLAG_FORCE_SURRORT.
                        if(AppSettings.getInstance(context).isNewSilentUpdate() || ui.getUpdateType2() == AppControlFlag.FLAG_FORCE_SURRORT){
                            ui.setAnalysisPath("131073");
                            getInstance(context).registerBatteryReceiver();
                        }
                    }
                    if (!visibleUpdates.contains(ui))
                        visibleUpdates.add(ui);
                }
            }
        }
        else if (ignoredKeys.add(key)) {
            // Newly ignored: the entry leaves the visible lists, its cached download is deleted
            // and it joins both ignored lists.
            AppUpdateInfo ui = (AppUpdateInfo)updateMap.get(key);
            if (ui != null) {
                updateList.remove(ui);
                visibleUpdates.remove(ui);
                DownloadCache.getInstance(context).deleteDownload(ui.getAid());
                if (!hiddenUpdateList.contains(ui))
                    hiddenUpdateList.add(ui);
                if (!hiddenVisibleUpdates.contains(ui))
                    hiddenVisibleUpdates.add(ui);
            }
        }
    }
    
    /**
     * Fills the given list with every cached app except the market itself, marked as installed
     * from the market when it has an aid. The calling thread blocks until loadAppLabelsAndSizes
     * has set sizesLoaded.
     */
    private void collectInstalled(List nonMarket) {
        reloadInstalledApps(false);
        // Polls every 100 ms. An interrupt is logged and the wait goes on.
        while (!sizesLoaded.get()) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException ex) {
                  Logger.exception(ex);
            }
        }
        List installed = new ArrayList(installedApps);
        List extra = new ArrayList(extraApps);
        // The entries are the shared cached objects, so setInstalledFrom changes what every other
        // reader sees.
        for (Iterator it = installed.iterator(); it.hasNext();) {
            InstalledAppInfo app = (InstalledAppInfo)it.next();
            if (context.getPackageName().equals(app.getPackageName()))
                continue;
            // An aid other than -1 means the app is linked to a market item and is marked 1;
            // others are marked 0.
            if ( app.getAid() != -1L)
                app.setInstalledFrom(1);
            else
                app.setInstalledFrom(0);
            if (nonMarket != null)
                nonMarket.add(app);
        }
        // System apps are always marked 0.
        for (Iterator it = extra.iterator(); it.hasNext();) {
            InstalledAppInfo app = (InstalledAppInfo)it.next();
            if (context.getPackageName().equals(app.getPackageName()))
                continue;
            app.setInstalledFrom(0);
            if (nonMarket != null)
                nonMarket.add(app);
        }

    }
    
    private int loadUpdatesFor(String packageName) {
        return fetchUpdates(packageName, null);
    }
    
    /**
     * Loads the ignored keys from the database, converts keys stored by bare package name and
     * collects the installed apps. It then gets the update list from a cached page or from the
     * network. Only updates for installed packages are added, and the server's extra package names
     * are recorded. It returns the response code.
     */
    private int fetchUpdates(String name, String string) { // 从服务器得到需要更新的应用
        int res;
        
        // Replaces the set object, so references from getIgnoredKeys taken before this call no
        // longer see changes.
        ignoredKeys = UpdateSettingDao.getInstance(context).getPackageNames();
        
        // 判断是否为老的更新记录（只有包名），老的记录需要进行修改转换
        boolean isOldFormat = false;
        // Only the first key is checked: when it lacks "====", all stored keys are treated as bare
        // package names.
        Iterator it = ignoredKeys.iterator();
        if (it.hasNext()) {
            String firstKey = (String)it.next();
            isOldFormat = !firstKey.contains("====");
        }

        // 加上本应用,不检测自身更新
        ignoredKeys.add(context.getPackageName() + "====" + MarketApplication.getVersionCode());
        
        // Blocks until sizes are loaded, because collectInstalled waits on sizesLoaded.
        List installed = new ArrayList(); // 获取已安装的应用信息
        collectInstalled(installed);
        List lt = new ArrayList();
        List nonMarketIncludedPkgs = new ArrayList();
        
        // In this mode the response is parsed from a stored page instead of requested; the cache
        // name depends on Settings.pageCacheEnabled.
        if(Settings.hdMode)
        {
            String content = new FileCache(
                    context, (Settings.pageCacheEnabled 
                            ? "SOFT_UPDATE_PAGE_CACHE" 
                            : "SOFT_UPDATE_PAGE")).getData();
            SoftUpdateRequest updateRequest = new SoftUpdateRequest(context);
               
            updateRequest.setResponseArgs(lt, nonMarketIncludedPkgs);
            
            res = updateRequest.parseCachedResponse(content);
            Logger.debug("<<<<>>>> nonMarketIncludedPkgs.size() == " + nonMarketIncludedPkgs.size());
        }
        else
        {
            // The request carries the installed list built above, and its two output lists are
            // filled in place.
            res = new AppUpdateProtocol(context, name).setRequestArgs(new Object[] {
                    installed }).setResponseArgs(lt, nonMarketIncludedPkgs).request(false);
        }
        Logger.debug((new StringBuilder()).append("<<<<>>>> appUpdates.size() == ").append(lt.size()).append(" nonMarketIncludedPkgs.size()").append(nonMarketIncludedPkgs.size()).append(" code:").append(res).append(" marketApp.size():").append(installed.size()).toString());
       
        if (lt != null) {
            // Old-format conversion: for every update whose bare package name is ignored, the key
            // is swapped for its unique key in memory and then in the database.
            if (isOldFormat) { // 老记录只有包名, 转换为包名加版本号
                String newKeys[];
                String oldKeys[];
                ArrayList oldKeyList = new ArrayList();
                ArrayList newKeyList = new ArrayList();
                for (Iterator updateIterator = lt.iterator(); updateIterator.hasNext();) {
                    AppUpdateInfo update = (AppUpdateInfo)updateIterator.next();
                    if (ignoredKeys.contains(update.getPackageName())) {
                        ignoredKeys.remove(update.getPackageName());
                        ignoredKeys.add(update.getUniqueKey());
                        oldKeyList.add(update.getPackageName());
                        newKeyList.add(update.getUniqueKey());
                    }
                }
                newKeys = (String[])newKeyList.toArray(new String[newKeyList.size()]);
                oldKeys = (String[])oldKeyList.toArray(new String[oldKeyList.size()]);
                // Arguments are new keys then old keys, matching renamePackages, which writes the
                // first array over rows equal to the second.
                renamePackages(newKeys, oldKeys);
            }
            for (int i = 0; i < lt.size(); i++) {
                AppUpdateInfo ui = (AppUpdateInfo)lt.get(i);
                
                String pkg = ui.getPackageName();
                
                // Updates for packages that are no longer cached are skipped, so a package removed
                // since collectInstalled gets no entry.
                if (isInstalled(pkg)) {
                    Logger.debug((new StringBuilder()).append("== 已安装 ").append(ui.getAppName()).toString());
                    addUpdateEntry(ui);
                } 
            }
        }

        // Names the server returned separately are added to the set that isUpdateChecked consults.
        if (nonMarketIncludedPkgs != null) {
            List pkgs = new ArrayList(nonMarketIncludedPkgs);
            for (int i = 0; i < pkgs.size(); i++) {
                String pkg = (String)pkgs.get(i);
                nonMarketPackages.add(pkg);
            }
        }
        return res;
    }
    
    public AppUpdateInfo getUpdateInfo(String packageName) {
        return getUpdateInfoIfVisible(packageName, false);
    }

    /**
     * updateMap is keyed by unique key, so the argument is looked up as such a key. With visible
     * set, a key in ignoredKeys returns null.
     */
    public AppUpdateInfo getUpdateInfoIfVisible(String packageName, boolean visible) {
        if (packageName == null)
            return null;
        
        if (!visible || !ignoredKeys.contains(packageName))
            return (AppUpdateInfo) updateMap.get(packageName);
        else
            return null;
    }
    
    /**
     * Returns the entry added last for the package, or null for a null name.
     */
    public AppUpdateInfo getUpdateByPackage(String packageName) {
        if (packageName == null)
            return null;
        return (AppUpdateInfo)updateByPackage.get(packageName);
    }

    public void registerBatteryReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.BATTERY_CHANGED");
        // Registers the same receiver object again on each call.
        context.registerReceiver(batteryReceiver, filter);
    }
    
    /**
     * 启动更新列表的后续处理任务，任务运行中时只记录需要重新加载
     * @param isTipContinu 传给任务及回调的标志
     */
    private void startThemeLoad(boolean isTipContinu) {
        // Only one CheckDeltaUpdatesTask runs at a time; its callback, ResetDeltaUpdatesCallback,
        // gets the same flag.
        if (taskRunnable == null) {
            taskRunnable = new CheckDeltaUpdatesTask(this, isTipContinu);
            
            TaskExecutor.executeWithCallback(taskRunnable, new ResetDeltaUpdatesCallback(this, isTipContinu));
        } else {
            // A request made while the task runs is remembered in pendingReload instead of
            // starting a second task.
            pendingReload = true;
        }
    }
    
    /**
     * Visible updates first, then ignored ones, as a new list.
     */
    public List getUpdatesAndHidden() {
        List lt = new ArrayList(
                updateList.size() + hiddenUpdateList.size());
        lt.addAll(updateList);
        lt.addAll(hiddenUpdateList);
        return lt;
    }
    
    public void refreshUpdates(boolean force) {
        loadUpdates(force, (String)null);
    }
    
    /**
     * True unless the server listed the name as a package reported separately.
     */
    public boolean isUpdateChecked(String name) {
        return !nonMarketPackages.contains(name);
    }
    
    public int reloadUpdates() {
        return loadUpdates(true, (String)null);
    }
    
    public int reloadUpdatesFor(String name) {
        return loadUpdates(true, name);
    }
    
    /**
     * Runs the skin list sync with refresh, notify and preConfig all set.
     */
    public void reloadAllUpdates() {
        reloadAll(true, true, true);
    }
    
    public boolean isUpdateCheckedFlag() {
        synchronized (updateChecked) {
            return updateChecked.get();
        }
    }
    
    /**
     * Also clears the backups, so getVisibleUpdates returns nothing until the next successful
     * load.
     */
    public void resetUpdates() {
        synchronized (updateChecked) {
            resetUpdateState();
            clearVisibleUpdates();
        }
    }
    
    /**
     * After a successful load the live list is copied; before one, or after a reset, the backup is
     * copied.
     */
    public List getVisibleUpdates() {
        if (updateChecked.get()) {
            synchronized (updateList) {
                return new ArrayList(updateList);
            }
        } else {
            synchronized (visibleUpdates) {
                return new ArrayList(visibleUpdates);
            }
        }
    }
    
    public List getUpdates() {
        return getUpdatesFiltered(false);
    }
    
    /**
     * Builds the ignored-update list with updates that are already installed left out, and marks
     * the rest as ignored. When ignored is true nothing is built and null is returned.
     */
    public List getUpdatesFiltered(boolean ignored) {
        List upgradeList = null;
        if (!ignored) {
            if (updateChecked.get()) {
                synchronized (hiddenUpdateList) {
                    upgradeList = new ArrayList(hiddenUpdateList);
                }
            } else {
                synchronized (hiddenVisibleUpdates) {
                    upgradeList = new ArrayList(hiddenVisibleUpdates);
                }
            }
            for (int i = 0; i < upgradeList.size(); i++) {
                AppUpdateInfo ui = (AppUpdateInfo)upgradeList.get(i);
                // Removes entries whose version is already installed or exceeded. Installed 130
                // removes an update to 125, while installed 120 keeps it. i-- revisits the index
                // the removal shifted.
                if (hasVersion(ui.getPackageName(), ui.getVersionCode(), true)) {
                    upgradeList.remove(i);
                    i--;
                } else {
                    ui.setIgnored(true);
                }
            }
        }
        return upgradeList;
    }
    
    /**
     * The live set; fetchUpdates may later replace it with a new set object.
     */
    public Set getIgnoredKeys() {
        return ignoredKeys;
    }
    
    public boolean hasUpdate(String packageName) {
        return getUpdateInfo(packageName) != null;
    }
    
    /**
     * Installed 120 and new 125 gives true; a package that is not installed gives false.
     */
    public boolean hasOlderVersion(String packageName, int newVC) {
        Integer installedVC = getVersionCode(packageName);
        return installedVC != null && installedVC.intValue() < newVC;
    }
    
    /**
     * Installed version above the given one: installed 130 against 125 gives true.
     */
    public boolean hasNewerVersion(String packageName, int installedVC) {
        Integer newVC = getVersionCode(packageName);
        return newVC != null && newVC.intValue() > installedVC;
    }
    
    /**
     * 更新所有应用
     * 
     * @param act
     * @param tag
     */
    public void updateAll(BaseActivity act, String tag) {
        // The sorted visible list, with updates that are already installed removed.
        List updates = getVisibleUpdateList(true);
        List updateItems = new ArrayList();
        updateItems.addAll(updates);

        if (updateItems != null && updateItems.size() > 0) {
            
            Iterator it = updateItems.iterator();
            while(it.hasNext()) {
                AppInfo info = (AppInfo)it.next();
                info.setAnalysisPath(tag);
            }
            // Every item carries the caller's analysis tag. ClearActivityCallback receives the
            // activity once the batch call is done.
            DownloadManager2.getInstance(act).batchDownload(act, updateItems, 
                    new ClearActivityCallback(this, act));
        }
    }
    
    
    
    /**
     * 获得 可显示的应用列表(已安装)
     * 
     * @param updateAll 是否排序
     * @return 可显示的应用列表
     */
    public List getVisibleUpdateList(boolean updateAll) {
        // Works on a copy, so removing installed updates and sorting do not touch the manager's
        // lists.
        List updates = new ArrayList(getVisibleUpdates());
        for (int i = 0; i < updates.size(); i++) {
            AppUpdateInfo update = (AppUpdateInfo)updates.get(i);
            // Same pruning as getUpdatesFiltered, except that survivors are marked as not ignored.
            if (hasVersion(update.getPackageName(), update.getVersionCode(), true)) {
                updates.remove(i);
                i--;
            } else {
                update.setIgnored(false);
            }
        }
        if (updateAll) {
            sortUpdateList(updates);
        }
        return updates;
    }
    
    /**
     * 获取可显示的应用升级个数
     * @return 应用升级个数
     */
    public int countUpdates() {
        // This count drives the launcher badge through notifyUpdateCount.
        return getVisibleUpdateList(false).size();
    }
    
    /**
     * 设置是否可增量更新
     * 
     * @param enabled 是否可增量更新
     */
    public void setSkipUpdatesFlag(boolean enabled) {
        // Stores the global delta-update setting and tells listeners with false.
        AppPrefs.getInstance(context).setDeltaUpdateEnabled(enabled);
        notifyDeltaChanged(false);
    }
    
    /**
     * 设置app的增量更新开关
     * 
     * @param aid aid
     * @param enabled 是否开启
     */
    public void setUpdateFlagFor(long aid, boolean enabled) {
        // Stores the setting for one aid and tells listeners with true.
        AppPrefs.getInstance(context).setDeltaUpdateEnabled(aid, enabled);
        notifyDeltaChanged(true);
    }
    
    
    
    /**
     * 返回增量更新是否开启
     * 
     * @return 是否开启
     */
    public boolean isDeltaEnabled() {
        // Both the native diff library and the user setting are needed; the library check comes
        // first.
        return BSDiff.isNativeLoaded()
                && AppPrefs.getInstance(context).isDeltaUpdateEnabled();
    }
    
    /**
     * 返回指定AID的增量更新是否开启
     * 
     * @param aid application id
     * @return 是否开启
     */
    public boolean isDeltaAllowed(long aid) {
        return BSDiff.isNativeLoaded()
                && AppPrefs.getInstance(context).isDeltaUpdateEnabled(aid);
    }
    
  
    public static CharSequence getSizeText(BaseActivity act, long actualSize,
            long aid, String packageName) {
        return getSizeTextWithDelta(act, actualSize, aid, packageName, true);
    }
    
    /**
     * Not installed: the full size. Installed with no finished download file: the delta text.
     * Finished file present: the full size in the delta colour, marked with TAG_DELTA when
     * shownText is set.
     */
    public static CharSequence getSizeTextWithDelta(BaseActivity act, long actualSize,
            long aid, String packageName, boolean shownText) {
        CharSequence sizeText;
        AppManager appManager = AppManager.getInstance(act);
        if (!appManager.isInstalled(packageName)) {
            sizeText = SizeFormatter.formatSize(actualSize);
            return sizeText;
        }
        DownloadInfo dInfo = DownloadManager2.getInstance(act).getDownloadById(aid);
        // State 5 with an existing file is treated as a finished download here and in the methods
        // below.
        if (dInfo == null || dInfo.getState() != 5
                || !dInfo.isFileExists()) {
            sizeText = getDeltaSizeText(shownText, act, actualSize, aid, packageName, false);
        } else {
            sizeText = getDeltaText(act, actualSize, aid);
            if (shownText){
                sizeText = sizeText + RichTxtView.TAG_DELTA;
            }
        }
        return sizeText;
    }
    
    /**
     * Same as getUpdateCountTextWithFlag without brackets.
     */
    public static CharSequence getUpdateCountText(BaseActivity act, long actualSize,
            long aid, String packageName) {
        return getUpdateCountTextWithFlag(act, actualSize, aid, packageName, false);
    }
    
    /**
     * A finished download for an installed app shows the zero-size text marked with TAG_ZERO.
     * Otherwise it shows the delta size when one exists and the app is installed, else the full
     * size, bracketed when shownText is set.
     */
    public static CharSequence getUpdateCountTextWithFlag(BaseActivity act, long actualSize,
            long aid, String packageName, boolean shownText) {
        CharSequence countText;
        boolean actualMode = false;
        boolean isInstalled = getInstance(act).isInstalled(packageName);
        DownloadInfo dInfo = DownloadManager2.getInstance(act).getDownloadById(aid);
        if(dInfo != null && dInfo.getState() == 5 
                && dInfo.isFileExists()) {
            actualMode = true;
        }
        
        if (actualMode && isInstalled) {
            String appCount = act.getString(R.string.update_list_zero);
            if (shownText)
                appCount = "(" + appCount + ")";
            return appCount + RichTxtView.TAG_ZERO;
        }
        // Example: full size 10485760 with delta 2097152 for an installed app formats 2097152.
        Long deltaSize = getInstance(act).resolveUpdateSize(aid, false, false);
        if (deltaSize != null && isInstalled)
            countText = SizeFormatter.formatSize(deltaSize.longValue());
        else
            countText = SizeFormatter.formatSize(actualSize);
        if (shownText)
            countText = "(" + countText + ")";
        return countText;
    }
    
    /**
     * Shows both sizes in the delta colour when a delta size exists and the package is installed,
     * else only the full size.
     */
    public static CharSequence getDeltaSizeText(boolean showBrackets, BaseActivity act,
            long actualSize, long aid, String packageName, boolean withoutInstallCheck) {
        CharSequence floatSizer;
        // withoutInstallCheck makes resolveUpdateSize ignore any download task for the aid.
        Long deltaSize = getInstance(act).resolveUpdateSize(aid, false, withoutInstallCheck);
        if (deltaSize != null && getInstance(act).isInstalled(packageName)) {
            floatSizer = SizeFormatter.formatDeltaSize(act, actualSize, deltaSize.longValue(), 
                    act.getThemeColor(R.color.item_delta_text), 
                    false);

            if (showBrackets) {
                floatSizer = floatSizer + RichTxtView.TAG_DELTA;
            }
        } else
            floatSizer = SizeFormatter.formatSize(actualSize);
        return floatSizer;
    }
    
    public static CharSequence getDeltaText(BaseActivity act, long size, long aid) {
        CharSequence sizeSpan = SizeFormatter.formatColoredSize(act, size,
                act.getThemeColor(R.color.item_delta_text), 
                false);
        return sizeSpan;
    }
    
    
    /**
     *  返回更新包大小
     * 
     * @param appId application id
     * @return 升级包大小
     */
    public Long getUpdateSize(long appId) {
        // Same as getUpdateSizeFor with actualMode false.
        return getUpdateSizeFor(appId, false);
    }
    
    /**
     *  返回更新包大小
     * 
     * @param appId application id
     * @param actualMode 是否全量更新
     * @return 升级包大小
     */
    public Long getUpdateSizeFor(long appId, boolean actualMode) {
        return resolveUpdateSize(appId, actualMode, false);
    }
    
    /**
     *  返回增量更新包大小，不可增量更新时返回null
     * 
     * @param appId appId
     * @param actualMode actualMode
     * @param withoutInstallCheck 是否忽略下载任务
     * @return 更新包大小
     */
    public Long resolveUpdateSize(long appId, boolean actualMode, boolean withoutInstallCheck) {
        // Returns the resumable task's total size when a download exists and neither flag is set.
        // Otherwise it returns the update entry's delta size, or null when delta updates do not
        // apply.
        Long updateSize = null;
 
        DownloadInfo dInfo = DownloadManager2.getInstance(context).getDownloadById(appId);
        
        // Either flag, or having no task, switches to the lookup in the update lists.
        if (dInfo == null || actualMode || withoutInstallCheck) {
            // Before a successful load, or with delta updates off, nothing is reported.
            if (!updateReady || !isDeltaEnabled()) {
                return updateSize;
            }
            for(int i = 0; i < updateList.size(); i++) {
                AppUpdateInfo ui;
                // Vector.get throws ArrayIndexOutOfBoundsException when another thread shrank the
                // list after size() was read; the scan then stops.
                try {
                    ui = (AppUpdateInfo)updateList.get(i);
                } catch (ArrayIndexOutOfBoundsException e) {
                    Logger.exception(e);
                    break;
                }
                if (ui.getAid() == appId) {
                    // An update whose exact version is already installed has no size to report.
                    if (hasVersion(ui.getPackageName(), ui.getVersionCode())) {
                        return updateSize;
                    } else {
                        if (!isDeltaAllowed(appId) || !ui.isDeltaMode()) {
                            return updateSize;
                        } else {
                            updateSize = ui.getDeltaSize();
                            return updateSize;
                        }
                    }
                }
            }
    
            // Entries missing from the visible list are looked up among the ignored ones with the
            // same rules.
            for(int i = 0; i < hiddenUpdateList.size(); i++) {
                AppUpdateInfo ui;
                try {
                    ui = (AppUpdateInfo)hiddenUpdateList.get(i);
                } catch (ArrayIndexOutOfBoundsException e) {
                    Logger.exception(e);
                    break;
                }
                if (ui.getAid() == appId) {
                    if (!hasVersion(ui.getPackageName(), ui.getVersionCode())) {
                        if (isDeltaAllowed(appId) && ui.isDeltaMode()) {
                            updateSize = ui.getDeltaSize();
                        }
                    }
                    return updateSize;
                }
            }
        } else {
            // A non-resumable task reports null; a resumable one reports its total size.
            if (!dInfo.isResumeSupported()) {
                return updateSize;
            } else {
                updateSize = Long.valueOf(dInfo.getTotalSize());
            }
        }
        return updateSize;
    }
    
    /**
     * Builds the queue of startup prompts in order: install recommendations, a pop-up ad, then the
     * market's own update. It finally runs the first one unless the root tip dialog is in front.
     * The queue is cleared first, so earlier prompts that never ran are dropped.
     */
    public void runStartupTasks(BaseActivity act) {
        taskQueue.clear();

        long now = System.currentTimeMillis();

        RecommendInstallProtocol checkProtocol = null;

        // Recommendations need both the user setting and a network connection.
        if(AppPrefs.getInstance(context).isInstallCheckEnabled() && NetworkMonitor.getInstance(context).isNetworkAvailable()) {
            checkProtocol = new RecommendInstallProtocol(context);
            FileCache cache = new FileCache(context, checkProtocol.getCacheFilePrefix());
            String cachedData = cache.getData();

            List pkgNames = new ArrayList();
            
            // Filled by the protocol's parser together with pkgNames.
            String[] items = new String[4];
            
            checkProtocol.setResponseArgs(items, pkgNames);
            // Cached data is parsed first, with the filter switched off.
            if (!StringUtils.isEmpty(cachedData)) {
                checkProtocol.setFilterEnabled(false);
                checkProtocol.parseCachedResponse(cachedData);
            }

            if (act == null || act.isFinishing())
                return;

            // A usable cache queues the recommendation prompt without touching the network.
            if (pkgNames != null && pkgNames.size() > 0
                    && !StringUtils.isEmpty(cachedData)) {
                LaunchRecommendInstallTask task = new LaunchRecommendInstallTask(this, cachedData, cache);
                taskQueue.add(task);
            } 
            else {
                // Otherwise the protocol fetches fresh data with the filter on, and the saved
                // result is parsed again.
                checkProtocol.setFilterEnabled(true);

                int fetchCode = checkProtocol.execute();
                FileCache fetchedCache = new FileCache(context, checkProtocol.getCacheFilePrefix());
                String fetchedData = fetchedCache.getData();
                checkProtocol.setResponseArgs(items, pkgNames);
                if (!StringUtils.isEmpty(fetchedData)) {
                    checkProtocol.setFilterEnabled(false);
                    checkProtocol.parseCachedResponse(fetchedData);
                }
                
                if (act == null || act.isFinishing()) 
                    return;
                
                // Example: a fetch that finishes 800 ms after start qualifies; one taking 1500 ms
                // is not shown.
                long delay = System.currentTimeMillis() - now;
                if (fetchCode == 200 && delay < 1000 && pkgNames.size() > 0
                        && !StringUtils.isEmpty(fetchedData)) {
                    LaunchRecommendInstallTaskAlt task = new LaunchRecommendInstallTaskAlt(this, fetchedData,
                            fetchedCache);
                    taskQueue.add(task);
                }
            }

        }

        // 自动显示pop广告
        if (!AppPrefs.getInstance(context).isInstallCheckEnabled()
                || (checkProtocol != null && checkProtocol.getResultCode() == 204)) {
            
            // Queues the ad only when a cached ad loaded. This runs when recommendations are off
            // or the server answered 204.
            boolean popAdReady = PopAdManager.getInstance(context).loadCachedAd();
            
            if(popAdReady)
            {
                ShowPopAdsTask task = new ShowPopAdsTask(this);
                taskQueue.add(task);
            }    
        }

        // 检查市场自身更新
        long interval = AppPrefs
                .getInstance(context).getUpdateCheckInterval();
        // Checks when the interval is 0 or has passed. With an interval of 86400000 ms, a last
        // check 90000000 ms ago qualifies.
        if (interval == 0 || now - AppPrefs.getInstance(context).getLastUpdateCheckTime() > interval) {
            MarketUpdateRequest request = new MarketUpdateRequest(context, null);
            MarketUpdateInfo info = new MarketUpdateInfo();
            int code = request.setResponseArgs(info).request();
            if (code == 200) {
                marketUpdate = info;
                
                // A silent download starts only when none exists for this update, the server asks
                // for it and a network is available.
                if(DownloadManager2.getInstance(context).getMarketDownload(info) == null && info.isPushSilentDownload()
                        && NetworkMonitor.getInstance(context).isNetworkAvailable()) {
                    info.setBackgroundDownload(true);
                    info.setAnalysisPath("131076");
                    DownloadCache.getInstance(context).checkAndDownload(info, true);
                }
                
                if(act == null || act.isFinishing())
                {
                    return;
                }
                
                ShowMarketUpdateTask task = new ShowMarketUpdateTask(this, info);                
                // A forced update empties the queue, so the update prompt is the only one shown.
                if(marketUpdate != null && marketUpdate.isForceUpdate()) {
                    synchronized (taskQueue) {
                        taskQueue.clear();
                    }
                }
                taskQueue.add(task); 
                
                // The check time is saved only after a 200 response that reached this step, so
                // failures are retried at the next start.
                AppPrefs.getInstance(context).setLastUpdateCheckTime(now);
            }
        }
        
        BaseActivity  baseAct = MarketActivity.getForegroundActivity();
        // While the root tip dialog is in front, nothing runs; a later runPendingTask call picks
        // the queue up.
        if(baseAct == null || !(baseAct instanceof MarketRootTipDialog)){
            runPendingTask();
        }
    }
    
    public boolean isLoaded() {
        return installedLoaded.get();
    }

    public void load() {
        reloadInstalledApps(false);
    }

    public void reloadInstalled() {
        reloadInstalledApps(true);
    }

    public boolean isInstalledReady() {
        return sizesLoaded.get();
    }

    public void loadSizes() {
        loadAppLabelsAndSizes();
    }

    public void clearInstalledCache() {
        clearCaches();
    }

    public void clearMd5Cache() {
        md5Cache.clear();
    }

    /**
     * A locale change makes the loaded labels stale, so the next isInstalledReady check reloads
     * them.
     */
    public void setLocaleChanged(boolean changed) {
        if (changed) {
            sizesLoaded.set(false);
        }
    }

    public boolean isLoggedIn() {
        return !settings.hasLandToken();
    }

    /**
     * Runs the task on the main thread.
     */
    public void post(Runnable task) {
        // The task runs later on the main thread; this call returns at once.
        new Handler(context.getMainLooper()).post(task);
    }

    public int getPendingTaskCount() {
        return taskQueue.size();
    }
    
    public void addTask(Runnable task) {
        taskQueue.add(task);
    }
    
    public void addTaskFirst(Runnable task) {
        taskQueue.add(0, task);
    }
    
    /**
     * Runs at most one queued task per call, on the calling thread. Each prompt has to ask for the
     * next one.
     */
    public void runPendingTask() {
        BaseActivity act = MarketActivity.getCurrentActivity();
        // With no current activity the queue is left as it is.
        if(act == null){
            return;
        }
        
        MainActivity main = MainActivity.getInstanceSync();
        // While the home page shows its uninstall tip, queued prompts wait.
        if(main!= null && main.getHomePage()!=null && main.hasUninstallTip()){
            return;
        }
        
        synchronized (taskQueue) {
            if (taskQueue.size() > 0) {
                // The task is removed before it runs, so a task that throws is not run again.
                Runnable task = (Runnable)taskQueue.remove(0);
                if (task != null)
                    task.run();
            }
        }
    }
    
    public MarketUpdateInfo getMarketUpdate() {
        return marketUpdate;
    }
    
    public void checkMarketUpdateNow(boolean dialog) {
        handleMarketUpdate(dialog, null, null);
    }
    
    /**
     * Refreshes the self-update in the background only: no dialog and no notification, just a
     * silent download when the server asks for one.
     */
    public void checkMarketUpdate(String channel) {
        MarketUpdateRequest request = new MarketUpdateRequest(context, channel);
        
        MarketUpdateInfo info = new MarketUpdateInfo();
        int code = request.setResponseArgs(info).request();
        if(code == 200 && info != null) {
            if(DownloadManager2.getInstance(context).getMarketDownload(info) == null && info.isPushSilentDownload()) {
                DownloadInfo tempInfo = DownloadCache.getInstance(context).getDownloadInfo(info.getAid());
                // A cached file whose MD5 differs from the target is deleted before
                // checkAndDownload, so a stale file is not installed.
                if (tempInfo != null && info.getTargetMD5() != null && !info.getTargetMD5().equals(tempInfo.getFileHash())) {
                    DownloadCache.getInstance(context).deleteDownload(info.getAid());
                    Logger.error("update md5 "+ info.getTargetMD5() +",downloaded md5 " + tempInfo.getFileHash());
                }
                info.setAnalysisPath("131076");
                DownloadCache.getInstance(context).checkAndDownload(info, true);
            }                 
        }
    }
    
    /**
     * Asks for a market update. With showDialog it opens the update dialog, marked as silently
     * downloaded when the finished file matches the version; otherwise it shows a notification.
     * The handler receives an empty message on success and one carrying the code on failure.
     */
    public void handleMarketUpdate(boolean showDialog, String market, Handler handler) {
        MarketUpdateRequest request = new MarketUpdateRequest(context, market);
        MarketUpdateInfo info = new MarketUpdateInfo();
        int code = request.setResponseArgs(info).request();
        if (code == 200 && info != null) {
            
            marketUpdate = info;
            
            DownloadInfo dInfo = DownloadManager2.getInstance(context).getDownloadById(info.getAid());
            
            if (showDialog) {
                Intent intent = new Intent(context, MarketUpdateDialog.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The dialog hears of a ready file only when the task is finished, matches the
                // version and the file exists.
                if (dInfo != null && dInfo.getState() == 5 
                    && dInfo.getVersionCode() == info.getVersionCode()
                    && dInfo.isFileExists()) {
                    intent.putExtra("EXTRA_SILENT_DOWNLOADED", true);
                }
                try {
                    context.startActivity(intent);
                }
                catch (Exception e) {
                    Logger.exception(e);
                }
            } else {
                //需要判断MD5和自身VC
                boolean isCompleted = dInfo != null && dInfo.getVersionCode() == info.getVersionCode()
                        && dInfo.getState() == 5; 
                // A finished download with the wrong MD5 is deleted and counted as not finished,
                // so the notification offers a download instead of an install.
                if (isCompleted) {
                    if (info.getTargetMD5() != null && !info.getTargetMD5().equals(dInfo.getFileHash())) {
                        DownloadManager2.getInstance(context).deleteDownload(info.getAid());
                        isCompleted = false;
                    }
                    Logger.error("update md5 "+ info.getTargetMD5() +",downloaded md5 " + dInfo.getFileHash());
                }
                // The last argument also needs the file to exist, so a deleted file does not count
                // as ready.
                NotificationHelper.getInstance(context).showMarketUpdateNotification(market,
                        isCompleted, 
                        isCompleted && dInfo != null && dInfo.isFileExists());
            }
            // Marks the manager dirty after each successful check.
            setDirtyFlag(true);
            if (handler != null) {
                Message msg = new Message();
                handler.sendMessage(msg);
            }
        } else {
            // On failure msg.obj holds the response code.
            if (handler != null) {
                Message msg = new Message();
                msg.obj = code;
                handler.sendMessage(msg);
            }
        }
    }
    
    public void setDirtyFlag(boolean dirty) {
        this.dirty = dirty;
    }
    
    /**
     * 从服务器中得到已经收藏app列表
     * @param update 是否刷新
     */
    private void loadFavorites(boolean update) {
        // Syncs favorites with the server: it sends the local aids, applies the server's delete
        // and add lists to the table, then reloads the list from the table. All of this runs under
        // the favoritesLoaded monitor.
        synchronized (favoritesLoaded) {
            if (update || !favoritesLoaded.get()) {
                // Clearing first empties the shared list, so isFavorite and getFavoritesView see
                // no favorites until the reload ends.
                clearFavorites();
                
                FavoritesDao dao = FavoritesDao.getInstance(context);
                List dbFavorites = dao.queryAll();
                
                // 得到本地数据库的收藏app的aid表
                JSONArray local = new JSONArray();
                if (dbFavorites != null && dbFavorites.size() > 0) {
                    for (Iterator it = dbFavorites.iterator(); it.hasNext();) {
                        FavoritesInfo key = (FavoritesInfo)it.next();
                        local.put(String.valueOf(key.getAid()));
                    }
                }
                // Filled by the request: aids to delete as strings, and entries to add.
                ArrayList deleteList = new ArrayList();
                List addList = new ArrayList();
                GetAllPreferencesRequest request = new GetAllPreferencesRequest(context);
                request.setRequestArgs(new Object[]{local});
                request.setResponseArgs(addList, deleteList);
                // On any code other than 200 the table is left as it is, but the load still counts
                // as done and the table contents are read below.
                if(request.request() == 200) {
                    // Each aid string is parsed to a long; a non-numeric string throws
                    // NumberFormatException.
                    for(int i = 0, count = deleteList.size(); i < count; i++)
                        dao.deleteWithArgs("aid", Long.valueOf(Long.parseLong((String)deleteList.get(i))));

                    if(addList != null && addList.size() > 0)
                    {
                        for(Iterator iterator = addList.iterator(); iterator.hasNext(); )
                        {
                            FavoritesInfo info = (FavoritesInfo)iterator.next();
                            // An entry with no row matching its package name triggers insertAll.
                            if(dao.updateWhere(info, "package_name=" + quote(info.getPackageName())) == 0) {
                                dao.insertAll(addList); // 添加到本地对应的list
                            }
                        }
                    }
                }
                
                favoritesLoaded.set(true);
                
                // 获取更新后的数据
                favorites = dao.queryAll();
                if (favorites == null) { // 如果没有收藏任何app
                    favorites = new ArrayList();
                }
                
                // The stored count follows the table after the sync.
                settings.setFavoritesCount(favorites.size());
                
    
                // Listeners run while favoritesLoaded is still held.
                notifyFavoritesLoaded(); // 通知收藏app数据加载完毕
            }
        }
    }
    
    public void loadRankTabs() {
        // A second caller waits on the monitor, then finds the flag cleared and makes its own
        // request.
        synchronized (cleanupRunning) {
            if (!cleanupRunning.get()) {
                cleanupRunning.set(true);
                new RankTabListRequest(context).request();
                cleanupRunning.set(false);
            }
        }
    }
    
    public boolean isRankLoading() {
        return cleanupRunning.get();
    }
    
    public boolean isTaskSyncing() {
        return syncRunning.get();
    }
    
    public boolean isUpdateSyncing() {
        return updateSyncRunning.get();
    }
    
    /**
     * 取得任务列表数据
     * @return true:本次执行了加载
     */
    public boolean loadTaskInfo() {
        
        // Returns true when this call ran the sync. A caller that waited on the monitor runs its
        // own sync afterwards.
        boolean done = false;
        synchronized (syncRunning) {
            if (!syncRunning.get()) {
                syncRunning.set(true);
                
                ArrayList drawTodayList = new ArrayList();
                LotteryInfo lottery = new LotteryInfo();
                UserWealthInfo userWealth = new UserWealthInfo();
                ArrayList taskItems = new ArrayList();
                
                UserWealthRequest wealthRequest = new UserWealthRequest(context);
                wealthRequest.setRequestArgs(new Object[]{}).setResponseArgs(new Object[]{userWealth});
                
                TaskListRequest taskRequest = new TaskListRequest(context);
                taskRequest.setRequestArgs(Integer.valueOf(1), Integer.valueOf(50)).setResponseArgs(new Object[]{taskItems});
                
                EveryDrawInfoRequest drawRequest = new EveryDrawInfoRequest(context);
                drawRequest.setRequestArgs(new Object[]{}).setResponseArgs(new Object[]{lottery});
                
                ExchangeGiftsRequest exchangeRequest = new ExchangeGiftsRequest(context);
                exchangeRequest.setRequestArgs(Integer.valueOf(2), Integer.valueOf(1), Integer.valueOf(2)).setResponseArgs(new Object[]{
                        drawTodayList
                });
                
                // The four requests are sent together through one combined request and fill their
                // own output objects.
                UseCenterInfoRequest request = new UseCenterInfoRequest(context);
                
                request.setSessionData(NavigationPath.getSessionData());
                
                request.
                        setRequestArgs(wealthRequest, taskRequest, drawRequest, exchangeRequest).
                        setResponseArgs(wealthRequest, taskRequest, drawRequest, exchangeRequest);
                int code = request.requestAll();
                
                // On 200 the task manager is marked loaded and all results are bound; any other
                // code is only passed on to score listeners.
                if(code == 200) {
                    TaskManager.getInstance(context).setLoaded(true);
                    
                    TaskPointManager.getInstance().bindData(lottery, userWealth, drawTodayList, taskItems, code);                
                } else {
                    TaskPointManager.getInstance().notifyScoreListeners(code);
                }
                
                syncRunning.set(false);
                done = true;
            }
        }
        
        return done;
    }
    
    /**
     * 取得未登录用户信息
     * @return true:本次执行了加载
     */
    public boolean loadWealthInfo() {
        // Unlike loadTaskInfo, done starts true and becomes false only when the flag is already
        // set.
        boolean done = true;        
        synchronized (updateSyncRunning) {
            if (!updateSyncRunning.get()) {
                updateSyncRunning.set(true);
                                
                ArrayList drawTodayList = new ArrayList();
                LotteryInfo lottery = new LotteryInfo();
                ArrayList taskItems = new ArrayList();
 
                TaskListRequest taskRequest = new TaskListRequest(context);
                taskRequest.setRequestArgs(Integer.valueOf(1), Integer.valueOf(50)).setResponseArgs(new Object[]{taskItems});
                
                EveryDrawInfoRequest drawRequest = new EveryDrawInfoRequest(context);
                drawRequest.setRequestArgs(new Object[]{}).setResponseArgs(new Object[]{lottery});
                
                ExchangeGiftsRequest exchangeRequest = new ExchangeGiftsRequest(context);
                exchangeRequest.setRequestArgs(Integer.valueOf(2), Integer.valueOf(1), Integer.valueOf(2)).setResponseArgs(new Object[]{
                        drawTodayList
                });
                
                // Same as loadTaskInfo without the wealth request, sent through the not-logged-in
                // user info request.
                UnloginUserInfoRequest unloginRequest = new UnloginUserInfoRequest(context);
                unloginRequest.setSessionData(NavigationPath.getSessionData());
                
                int code = unloginRequest.
                        setResponseArgs(exchangeRequest, drawRequest,  taskRequest).
                        request();
                
                if(code == 200) {
                    TaskPointManager.getInstance().bindDataWithoutWallet(lottery,  drawTodayList, taskItems, code);                
                } else {
                    TaskPointManager.getInstance().notifyScoreListeners(code);
                }
                
                updateSyncRunning.set(false);
            } else {
                done = false;
            }
        }        
        return done;
    }
    
    public void refreshFavorites() {
        loadFavorites(false);
    }
    
    /**
     * 得到快照的收藏app list
     * @return
     */
    public List getFavoritesView() {
        // Wraps whatever list favorites refers to at this moment; later replacements of the field
        // do not reach the wrapper.
        return new FavoritesSnapshot(favorites);
    }
    
    /**
     * 得到按照安装状态分组并排序的收藏列表
     * @return
     */
    public List getSortedFavorites() {
        // Loads favorites only when they are not loaded yet, then groups them by installed state
        // and sorts the groups.
        refreshFavorites();
        ArrayList groups = new ArrayList();
        groupFavorites(groups, getFavoritesView());
        // Groups are sorted by their natural order.
        Collections.sort(groups);
        return groups;
    }
    
    /**
     * Splits favorites into "installed" and "uninstalled" groups named by string resources.
     * Entries with category "0" are handled in a second pass, so they follow the others inside
     * their group.
     */
    private void groupFavorites(List list, List dbApps) {
        List none = new ArrayList();
        for (Iterator it = dbApps.iterator(); it.hasNext();) {
            FavoritesInfo info = (FavoritesInfo)it.next();
            String category = info.getCategory();
            String key;
            // Example: A (category "2", installed), B ("0", installed), C ("1", installed) gives
            // one installed group ordered A, C, B.
            if ("0".equals(category)) {
                none.add(info);
                continue;
            }
            if (isInstalled(info.getPackageName())) {
                key = context.getString(R.string.installed);
            } else {
                key = context.getString(R.string.uninstalled);
            }
            FavoritesGroupInfo group = findGroup(list, key);
            if (group == null) {
                group = new FavoritesGroupInfo();
                group.setName(key);
                group.addFavorite(info);
                list.add(group);
            } else {
                group.addFavorite(info);
            }
        }
        for (Iterator it = none.iterator(); it.hasNext();) {
            FavoritesInfo app = (FavoritesInfo)it.next();
            String category;
            
            if (isInstalled(app.getPackageName())) {
                category = context.getString(R.string.installed);
            } else {
                category = context.getString(R.string.uninstalled);
            }
            FavoritesGroupInfo group = findGroup(list, category);
            if (group == null) {
                group = new FavoritesGroupInfo();
                group.setName(category);
                group.getFavorites().add(app);
                list.add(group);
            } else {
                group.getFavorites().add(app);
            }
        }
    }
    
    /**
     * Linear search by name; null when no group has that name yet.
     */
    private FavoritesGroupInfo findGroup(List lt, String category) {
        for (Iterator it = lt.iterator(); it.hasNext();) {
            FavoritesGroupInfo group = (FavoritesGroupInfo)it.next();
            if (group.getName().equals(category))
                return group;
        }
        return null;
    }
    
    public void addFavoriteAsync(BaseActivity activity, FavoritesInfo info, String market) {
        // getAndSet lets only one favorite change run at a time; a request while busy is dropped
        // without notice.
        if (!favoriteBusy.getAndSet(true)) {
            TaskExecutor.execute(new SyncFavoriteTask(this, info, activity, market));
        }
    }

    
    /**
     * Re-polls the favorite task result after queryWait seconds, up to 50 attempts, through the
     * activity's handler.
     */
    private void postFavoriteTask(TaskSyncInfo resData, BaseActivity activity){
        if(resData.getRetryCount() < 50)
            activity.postDelayed(new ExecuteTaskAsync(this,activity, resData), resData.getQueryWait() * 1000);
    }
    
    private void applyFavoriteTask(BaseActivity activity, TaskSyncInfo resData){
        
        TaskManager tm = TaskManager.getInstance(activity);
        
        // Same award logic as applyUpdateTask with favorite strings: case 0 logs and falls through
        // to the single-step message.
        switch(resData.getTotalQty()){
            case 0:
                Logger.error("res data totalQty error!");                
            case -1:
            case 1:
                tm.addAction(activity.getString(R.string.task_toast_favorite_ok, Integer.valueOf(resData.getPoint())));
                break;
            default:
                tm.addAction(activity.getString(R.string.task_toast_favorite_ok_progress, Integer.valueOf(resData.getFinishedQty()),
                        Integer.valueOf(resData.getTotalQty()), Integer.valueOf(resData.getPoint())));
            break;
        }

        TaskInfo t = tm.getTask(resData.getTaskId());        
        if(t!=null){
            t.setFinishedNum(resData.getFinishedQty());
            t.setTotalNum(resData.getTotalQty());
            t.setScore(resData.getPoint());     
            
            TaskPointManager.getInstance().addPoints(t.getScore());
            
            tm.notifyListeners();
        }
    }    
    
    
    public void removeFavorite(FavoritesInfo app, String source) {
        removeFavorite(app, false, (BaseActivity)null, source);
    }
    
    /**
     * 移除已收藏appinfo
     * @param app
     * @param showDialog
     * @param activity
     * @param locate
     */
    public void removeFavorite(FavoritesInfo app, boolean showDialog, 
            BaseActivity activity, String locate) {

        if (!favoriteBusy.getAndSet(true)) {
            // The dialog is shown on the calling thread before the task is queued, so activity
            // must be non-null when showDialog is set.
            if (showDialog) 
                activity.showCommonProcessingDialog(R.string.waiting);

            // Shares the busy flag with addFavoriteAsync, so an add and a remove cannot overlap.
            TaskExecutor.execute(new RemoveFavoriteTask(this, app, locate, showDialog, activity));
        }
    }
    
    /**
     * Linear scan of the current list by package name.
     */
    public boolean isFavorite(String name) {
        if (name == null || favorites == null)
            return false;
        for (int i = 0; i < favorites.size(); i++) {
            FavoritesInfo app = (FavoritesInfo)favorites.get(i);
            if (name.equals(app.getPackageName()))
                return true;
        }
        return false;
    }
    
    public void clearFavorites() {
        if (favoritesLoaded != null)
            favoritesLoaded.set(false);
        if (favorites != null)
            favorites.clear();
    }
    
    /**
     * Null and duplicate listeners are ignored. The indexed variant below applies the same checks
     * and inserts at the given position.
     */
    public void addFavoritesListener(FavoritesListener listener) {
        synchronized (favoriteListeners) {
            if (listener != null && !favoriteListeners.contains(listener)) {
                favoriteListeners.add(listener);
            }
        }
    }
    
    public void addFavoritesListener(int index, FavoritesListener listener) {
        synchronized (favoriteListeners) {
            if (listener != null && !favoriteListeners.contains(listener)) {
                favoriteListeners.add(index, listener);
            }
        }
    }
    
    public void removeFavoritesListener(FavoritesListener listener) {
        synchronized (favoriteListeners) {
            favoriteListeners.remove(listener);
        }
    }
    
    /**
     * 通知收藏列表已经加载完成
     */
    private void notifyFavoritesLoaded() {
        // Listeners are called while the list's monitor is held, on the thread that finished the
        // load.
        synchronized (favoriteListeners) {
            for (Iterator it = favoriteListeners.iterator(); it.hasNext();) {
                FavoritesListener listener = 
                        (FavoritesListener)it.next();
                listener.onFavoritesLoaded();
            }
        }
    }
    
    private void notifyFavoriteFlagsChanged(boolean added, boolean removed, FavoritesInfo app) {
        synchronized (favoriteListeners) {
            for (Iterator it = favoriteListeners.iterator(); it.hasNext();) {
                FavoritesListener listener = (FavoritesListener)it.next();
                listener.onFavoriteChangedWithFlags(added, removed, app);
            }
        }
    }
    
    /**
     * 通知收藏list已经改变
     * @param added 是否添加
     * @param favorite appInfo
     */
    private void notifyFavoriteChanged(boolean added, FavoritesInfo favorite) {
        synchronized (favoriteListeners) {
            for (Iterator it = favoriteListeners.iterator(); it.hasNext();) {
                FavoritesListener listener = (FavoritesListener)it.next();
                listener.onFavoriteChanged(added, favorite);
            }
        }
    }
    
    /**
     * 根据设置加载当前皮肤
     * 
     * @param update 是否强制重新加载
     */
    public void setThemeReady(boolean update) {
        // Resolves the saved skin into currentTheme and resources once, or again when update is
        // set. An invalid file, the default skin name, a null Resources or any exception falls
        // back to the default skin.
        synchronized (themesLoaded) {
            if (update || !themesLoaded.get()) {    
                String fileName = settings.getThemeName();
                currentTheme = new ThemeInfo();
                currentTheme.setId(settings.getThemeId());
                currentTheme.setPackageName(fileName);
                currentTheme.setBaseIconUrl(settings.getThemeUrl());
                currentTheme.setVersion(settings
                        .getThemeMd5());
                
                // Validation also deletes a skin file that fails the check.
                boolean click = isThemeValid(currentTheme);
                
                if (!click || "cn.goapk.market.skin.default".equals(currentTheme.getPackageName())) {
                    resetToDefaultTheme();
                } 
                else {
                    try {
                        // Built through reflection from the skin file; the app's resources are
                        // replaced only when this succeeds.
                        Resources res = createThemeResources(currentTheme.getPackageName());
                        if (res == null) {
                            Logger.error("ThemeContext with name " + fileName + " is NULL!");
                            resetToDefaultTheme();
                        } 
                        else {
                            // *********关键步骤**************
                            resources = res;
                        }
                    } 
                    catch (Exception e) {
                        // The failure is recorded in the theme list before the fallback.
                        Logger.error("ThemeName:" + fileName + "didn't be found! Use the default skin instead.");
                        updateThemeState(fileName, false);
                        resetToDefaultTheme();
                    }
                }
                
                // Reports the validation result for the saved name, even after a fallback in the
                // catch block.
                updateThemeState(fileName, click);
                
                themesLoaded.set(true); // 皮肤reload完成flag
            }
        }
    }
    
    /**
     * 通过反射创建皮肤包的资源
     * @param name 皮肤包名
     * @return 获得skin的资源
     */
    public Resources createThemeResources(String name) throws ClassNotFoundException, 
        IllegalAccessException, InstantiationException, NoSuchMethodException, 
        InvocationTargetException {

        // AssetManager's no-argument constructor and addAssetPath are reached by reflection.
        Class assetManagerClass = Class.forName("android.content.res.AssetManager");
        
        Object assetManager = assetManagerClass.getConstructor((Class[])null).newInstance((Object[])null);
        Method assetPathMethod = assetManagerClass.getDeclaredMethod(
                "addAssetPath", new Class[] {String.class});

        // The skin file is the skin directory plus the name's hashCode and ".theme"; a name
        // hashing to -12345 maps to "-12345.theme".
        assetPathMethod.invoke(assetManager, new Object[] {AppStorage.getSkinDirectory(context)
                + name.hashCode() + ".theme"});

        Class resourcesClass = android.content.res.Resources.class;
        Resources baseResources = context.getResources();
        // Uses the Resources constructor taking an AssetManager, DisplayMetrics and Configuration,
        // with the app's metrics and configuration, so the skin resolves resources for the current
        // screen and locale.
        Constructor resourcesConstructor = resourcesClass
                .getConstructor(assetManager.getClass(), 
                        baseResources.getDisplayMetrics().getClass(), 
                        baseResources.getConfiguration().getClass());

        return (Resources)resourcesConstructor.newInstance(assetManager, baseResources
                .getDisplayMetrics(), baseResources.getConfiguration());
    }
    
    /**
     * 得到皮肤版本
     * @param name
     * @return
     */
    public Integer getThemeVersion(String name) {
        // Null when the file is missing, cannot be parsed or reading fails.
        Integer vc = null;
        try {
            File skinFile = new File(AppStorage.getSkinDirectory(context)
                    + name.hashCode() + ".theme");
            if (skinFile.exists()) {
                PackageManager pm = context.getPackageManager();
                // Reads the version code from the archive's manifest without installing it.
                PackageInfo pi = pm.getPackageArchiveInfo(skinFile
                        .getAbsolutePath(), PackageManager.GET_ACTIVITIES);
                if (pi != null)
                    vc = pi.versionCode;
            }
        } catch (Exception ex) {
            Logger.exception(ex);
        }
        return vc;
    }
    
    /**
     * 判断皮肤是否合法：版本号和md5都匹配，默认皮肤总是合法，不合法的皮肤文件会被删除
     * @param theme
     * @return 是否合法皮肤
     */
    public boolean isThemeValid(ThemeInfo theme) {
        // An empty name is invalid, and the default skin name is always valid without a file
        // check.
        if (TextUtils.isEmpty(theme.getPackageName()))
            return false;
        
        // 默认皮肤包,不从sdcard加载
        else if ("cn.goapk.market.skin.default".equals(theme.getPackageName()))
            return true;
        
        String fileName = theme.getPackageName().hashCode() + ".theme";
        File skinFile;
        // The file is looked for in the skin directory when storage is ready, else in the cache
        // directory. getThemeVersion always reads from the skin directory.
        if (AppStorage.isStorageReady())
            skinFile = new File(AppStorage
                    .getSkinDirectory(context)
                    + fileName);
        else {
            skinFile = new File(AppStorage
                    .getCacheDirPath(context)
                    + fileName);
        }
        if (skinFile.exists()) {
            String md5 = "";
            try {
                md5 = HashUtil.md5(skinFile);
            } 
            catch (Exception e) {
                Logger.exception(e);
            }
            Integer themeVC = getThemeVersion(theme.getPackageName());
            // Valid only when the archive's version code is 5500, the value reloadAll sends, and
            // the stored version string equals the file's MD5.
            if (themeVC != null 
                    && themeVC.intValue() == 5500 
                    && theme.getVersion().equals(md5))
                return true;
            // A file that fails the check is deleted, so it is fetched again next time.
            skinFile.delete();
            Logger.error("theme " + themeVC + ", md5 " + theme.getVersion());
        }
        return false;
    }
    
    /**
     * Syncs the skin list. Cached XML is parsed first and thrown away when any listed skin fails
     * validation. Then the server is asked with the list time and etag, and a 204 answer resets
     * both and empties the list.
     */
    private void reloadAll(boolean refresh, boolean notify, boolean preConfig) {

        // A concurrent call returns at once without waiting, and reads whatever themes holds.
        if(!themeSyncRunning.compareAndSet(false, true))
            return;

        if (refresh || !themeSyncDone.get()) {
            resetThemes();
            
            SkinListRequest request = new SkinListRequest(this.context, preConfig);
            String themeXml = settings.getThemeListCache();
            if (!StringUtils.isEmpty(themeXml))
                request.setResponseArgs(themes).parseCachedResponse(themeXml);
            
            // One invalid theme sets the list time to 0, which makes the next step drop the cached
            // list and ask for a full one.
            for(int i = 0; i < themes.size(); i++)
            {
                if(!isThemeValid((ThemeInfo)themes.get(i)))
                {
                    settings.setThemeListTime(0L);
                    break;
                }
            }

            if(settings.getThemeListTime() == 0L)
                themes.clear();

            // Sends 5500, the list time and the etag. A 204 answer clears the cache markers and
            // the list.
            if (204 == (request.setRequestArgs(
                    Integer.valueOf(5500), 
                    Long.valueOf(settings.getThemeListTime()), 
                    settings.getThemeListEtag()).setResponseArgs(themes).request())) 
            {
                settings.setThemeListTime(0L);
                settings.setThemeListEtag("");
                themes.clear();
            } 

            // Marked done even after a 204 or an empty result, so only refresh syncs again.
            themeSyncDone.set(true); 
            
            if (notify)
                notifyThemesChanged();
        }
        // Cleared on both paths, so the next call can run.
        themeSyncRunning.set(false);
    }
    
    /**
     * 更新主题状态,成功true;失败false
     * @param name
     * @param installed
     */
    public void updateThemeState(String name, boolean installed) {
        // Every theme with a matching name gets the flag, and listeners hear of it even when no
        // name matched.
        for (int i = 0; i < themes.size(); i++) {
            ThemeInfo theme = (ThemeInfo)themes.get(i);
            if (theme.getPackageName().equals(name)) {
                theme.setInstalled(installed);
            }
        }
        notifyThemesChanged();
    }
    
    public void addListResultCallback(ListResultCallback listener) {
        synchronized (themeListeners) {
            if (listener != null && !themeListeners.contains(listener)) {
                themeListeners.add(listener);
            }
        }
    }
    
    public void removeListResultCallback(ListResultCallback listener) {
        synchronized (themeListeners) {
            themeListeners.remove(listener);
        }
    }
    
    private void notifyThemesChanged() {
        synchronized (themeListeners) {
            for (Iterator it = themeListeners.iterator(); it.hasNext();) {
                ListResultCallback listener = 
                        (ListResultCallback)it.next();
                listener.onListReceived(themes);
            }
        }
    }
    
    private void resetThemes() {
        themeSyncDone.set(false);
        themes.clear();
    }
    
    /**
     * On the main thread this schedules ThemeRefreshTask and returns the current contents,
     * possibly empty. Elsewhere it syncs first.
     */
    public List getThemes() {
        if (MarketApplication.getInstance().isMainThread()) {
            TaskExecutor.execute(new ThemeRefreshTask(this));
        } 
        else {
            reloadAll(false, false, false);
        }
        return new ArrayList(themes);
    }
    
    /**
     * Loads the skin on first use, so the first call can do file and reflection work.
     */
    public String getThemeName() {
        setThemeReady(false);
        return currentTheme.getPackageName();
    }
    
    public Resources getThemeResources() {
        setThemeReady(false);
        return resources;
    }
    
    public boolean hasTheme(String name) {
        List themes = getThemes();
        if (name == null || themes == null || themes.size() == 0)
            return false;
        for (int i = 0; i < themes.size(); i++) {
            ThemeInfo theme = (ThemeInfo)themes.get(i);
            if (theme!=null&&name.equals(theme.getPackageName()))
                return true;
        }
        return false;
    }
    
    /**
     * Saves the new skin settings, then forces setThemeReady to reload.
     */
    public void setSkin(long size, String name, String url, String md5) {
        settings.setTheme(size, name, url, md5);
        setThemeReady(true);
    }
    
    /**
     * Saves the default skin in settings and resets currentTheme, and the resources fall back to
     * the application's own.
     */
    private void resetToDefaultTheme() {
        settings.setTheme(0L, "cn.goapk.market.skin.default", "", "");
        currentTheme.setId(0L);
        currentTheme.setPackageName("cn.goapk.market.skin.default");
        currentTheme.setBaseIconUrl("");
        currentTheme.setInstalled(true);
        resources = context.getResources();
    }
    
    /**
     * Loads the stored banner records into memory once; later calls return at once.
     */
    public void loadBanners() {
        synchronized (bannersLoaded) {
            if (bannersLoaded.get())
                return;
            
            banners.clear();
            DeletedBannerDao2 dao = DeletedBannerDao2.getInstance(context);
            List infos = dao.queryAll();
            if (infos != null) {
                banners.addAll(infos);
                // 记录达到200条时，只保留排序后的前100条
                if (infos.size() >= 200) {
                    Collections.sort(infos, new BannerComparator(this));
                    // With 230 records, indexes 229 down to 100 are removed, 130 in all, after
                    // BannerComparator ordering, and their rows are deleted.
                    for (int i = infos.size() - 1; i >= 100; i--) {
                        BaseInfo info = (BaseInfo)infos.get(i);
                        banners.remove(info);
                        dao.deleteWithArgs("aid", Long.valueOf(info.getId()));
                    }
                }
                // Clears only the list returned by the DAO; banners holds its own references.
                infos.clear();
            }
            bannersLoaded.set(true);
        }
    }
    
    /**
     * Records the banner in memory and runs LogDelBannerTask for it.
     */
    public void addBanner(BaseInfo info) {
        if (info != null) {
            banners.add(info);
            TaskExecutor.execute(new LogDelBannerTask(this, info));
        }
    }
    
    /**
     * Removes the record from memory and runs LogBannerClickTask for it.
     */
    public void removeBanner(BaseInfo info) {
        if (info != null) {
            banners.remove(info);
            TaskExecutor.execute(new LogBannerClickTask(this, info));
        }
    }
    
    /**
     * Checks each pop-up type banner in infos against the recorded ones by key and id. A
     * newer update time drops the record so the banner shows. Otherwise the banner is removed from
     * infos, which changes the caller's list.
     */
    public void filterBanners(List infos) {
        if (infos == null || infos.size() <= 0)
            return;
        
        // Iterates a copy, because removeBanner below changes banners while the loop runs.
        List unblocked = new ArrayList(banners);
        
        for (int i = 0; i < infos.size(); i++) {
            BaseInfo info = (BaseInfo)infos.get(i);
            if (!isPopupBanner(info))
                continue;
            boolean repeated = false;
            for (Iterator it = unblocked.iterator(); it.hasNext();) {
                BaseInfo deleted = (BaseInfo)it.next();
                // Only the first record with the same key and id decides the outcome.
                if (isSameBanner(info, deleted)) { // 存在相同的banner，只比较第一个相同的
                    if (info.getTimestamp() > deleted.getTimestamp()) { // banner已更新
                        repeated = true;
                    } else if (infos.remove(info)) {
                        i--;
                        Logger.error("filter duplicate banner " + info);
                    }
                    break;
                }
            }
            
            if (repeated) {
                removeBanner(info);
                Logger.error("banner updated! skip duplicate banner " + info);
            }
        }
    }
    
    /**
     * Only banner types 1, 2, 8, 9 and 12 are filtered; all other types pass through.
     */
    private boolean isPopupBanner(BaseInfo info) {
        return info != null 
                && (
                        info.getType() == 1 
                        || info.getType() == 2 
                        || info.getType() == 12
                        || info.getType() == 8
                        || info.getType() == 9);
    }
    
    /**
     * 判断是否为相同的banner
     * 
     * @param b1 BaseInfo
     * @param b2 BaseInfo
     * @return 是否为相同的banner
     */
    private boolean isSameBanner(BaseInfo b1, BaseInfo b2) {
        // Two banners are the same when both their keys and their ids match.
        return b1 != null 
                && b2 != null 
                && b1.getKey().equals(b2.getKey()) 
                && b1.getId() == b2.getId();
    }
    
    public void addPackageListener(PackageChangeListener listener) {
        synchronized (packageListeners) {
            if (listener != null 
                    && !packageListeners.contains(listener)) {
                packageListeners.add(listener);
            }
        }
    }
    
    public void removePackageListener(PackageChangeListener listener) {
        synchronized (packageListeners) {
            packageListeners.remove(listener);
        }
    }
    
    /**
     * 通知包已经添加
     * @param pInfo 包信息
     * @param replacing 是否有新版本
     */
    private void notifyPackageAdded(PackageInfo pInfo, boolean replacing) {
        // Called on the thread that handles the package change, while holding the list's monitor.
        synchronized (packageListeners) {
            for (Iterator it = packageListeners.iterator(); it.hasNext();) {
                PackageChangeListener listener = (PackageChangeListener)it.next();
                listener.onPackageAdded(pInfo, replacing);
            }
        }
    }
    
    /**
     * 通知包已经移除
     * @param packageName 包名
     * @param replacing 是否有新版本
     */
    private void notifyPackageRemoved(String packageName, boolean replacing) {
        synchronized (packageListeners) {
            for (Iterator it = packageListeners.iterator(); it.hasNext();) {
                PackageChangeListener listener = (PackageChangeListener)it.next();
                listener.onPackageRemoved(packageName, replacing);
            }
        }
    }
    
    public void addListener(AdLoadListener listener) {
        synchronized (cacheListeners) {
            if (listener != null && !cacheListeners.contains(listener)) {
                cacheListeners.add(listener);
            }
        }
    }
    
    public void clearCacheListeners() {
        synchronized (cacheListeners){
            cacheListeners.clear();
        }
    }
    
    public void clearPopBanners(){
        if(popBanners != null){
            synchronized(popBanners){
                popBanners.clear();                    
            }
        }
    }
    
    public void removePopBanner(LaunchRecord2 popBannerInfo){
        if(popBanners != null){
            synchronized(popBanners){
                popBanners.remove(popBannerInfo);                    
            }
        }
    }
    
    private void notifyCacheListeners() {
        synchronized (cacheListeners) {
            for (Iterator it = cacheListeners.iterator(); it.hasNext();) {
                AdLoadListener listener = (AdLoadListener)it.next();
                listener.loadAd();
            }
        }
    }
    
    /**
     * bannerListeners is a CopyOnWriteArrayList but is still locked, keeping add, remove and
     * notify in one order.
     */
    public void addListener(ResultCallback3 listener) {
        synchronized (bannerListeners) {
            if (listener != null && !bannerListeners.contains(listener)) {
                bannerListeners.add(listener);
            }
        }
    }
    
    public void removeResultListener(ResultCallback3 listener) {
        synchronized (bannerListeners) {
            bannerListeners.remove(listener);
        }
    }
    
    public void notifyResult(LaunchRecord2 launchRecord, boolean show) {
        synchronized (bannerListeners) {
            for (Iterator it = bannerListeners.iterator(); it.hasNext();) {
                ResultCallback3 listener = (ResultCallback3)it.next();
                listener.onResult(launchRecord, show);
            }
        }
    }
    
    public void clearResultListeners() {
        synchronized (bannerListeners) {
            bannerListeners.clear();
        }
    }
    
    public void addUpdateCountListener(UpdateCountListener listener) {
        synchronized (downloadListeners) {
            if (listener != null && !downloadListeners.contains(listener)) {
                downloadListeners.add(listener);
            }
        }
    }
    
    public void removeUpdateCountListener(UpdateCountListener listener) {
        synchronized (downloadListeners) {
            downloadListeners.remove(listener);
        }
    }
    
    /**
     * Sends the package name to the UpdateCountListener entries kept in downloadListeners.
     */
    public void notifyPackageNameChanged(String packageName) {
        synchronized (downloadListeners) {
            for (Iterator it = downloadListeners.iterator(); it.hasNext();) {
                UpdateCountListener listener = (UpdateCountListener)it.next();
                listener.onRefresh(packageName);
            }
        }
    }
    
    public void addInstalledListener(InstalledAppListener listener) {
        synchronized (installedListeners) {
            if (listener != null && !installedListeners.contains(listener)) {
                installedListeners.add(listener);
            }
        }
    }
    
    public void removeInstalledListener(InstalledAppListener listener) {
        synchronized (installedListeners) {
            installedListeners.remove(listener);
        }
    }
    
    /**
     * 通知应用信息已更新
     * @param app AppInfo
     */
    private void notifyInstalledChanged(InstalledAppInfo app) {
        synchronized(installedListeners) {
            for(Iterator it = installedListeners.iterator(); it.hasNext();)
            {
                InstalledAppListener listener = (InstalledAppListener)it.next();
                listener.onInstalledAppChanged(app);
            }
        }
    }
    
    private void notifyRefreshFinished() {
        synchronized(installedListeners) {
            for(Iterator it = installedListeners.iterator(); it.hasNext();)
            {
                InstalledAppListener listener = (InstalledAppListener)it.next();
                listener.onRefreshFinished();
            }
        }
    }
    
    public void addProgressListener(ProgressListener listener) {
        synchronized (progressListeners) {
            if (listener != null && !progressListeners.contains(listener)) {
                progressListeners.add(listener);
            }
        }
    }
    
    /**
     * 移除更新列表的listener
     * @param listener 监听设置的listener
     */
    public void removeProgressListener(ProgressListener listener) {
        synchronized(progressListeners) {
            progressListeners.remove(listener);
        }
    }
    
    /**
     * 通知更新列表已加载
     * @param count 更新信息总数
     * @param hiddenCount 未忽略的更新数量
     * @param packageName 包名
     * @param updated 是否更新
     */
    private void notifyProgress(int count, int hiddenCount, String packageName, boolean updated) {
        // Copies the listeners first, so callbacks run without the monitor and may add or remove
        // listeners.
        List listeners = new LinkedList();
        synchronized (progressListeners) {
            listeners.addAll(progressListeners);
        }
        for (Iterator it = listeners.iterator(); it.hasNext();) {
            ProgressListener listener = (ProgressListener)it.next();
            listener.onProgress(count, hiddenCount, packageName, updated);
        }
        // The badge is refreshed after every progress notice.
        notifyUpdateCount();
        
        listeners.clear();
    }
    
    public void notifyUpdateCount() {
        setBadgeCount(countUpdates());
    }
    
    public void setBadgeCount(int count) {
        // Does nothing unless the badge setting is on; badge errors are printed and ignored.
        if (AppPrefs.getInstance(MarketApplication.getInstance()).isBadgeEnabled() ) {
            try {

            	BadgeUpdater.setBadge(MarketApplication.getInstance(), count);

            }catch (Exception e){
            	e.printStackTrace();
            }
        }
    }
    
    private void notifyStatusChanged(int status) {
        synchronized(progressListeners) {
            for(Iterator it = progressListeners.iterator(); it.hasNext();)
            {
                ProgressListener listener = (ProgressListener)it.next();
                listener.onStatusChanged(status);
            }
        }
    }
    
    public void addDeltaUpdateListener(DeltaUpdateListener listener) {
        synchronized (updateListeners) {
            if (listener != null && !updateListeners.contains(listener)) {
                updateListeners.add(listener);
            }
        }
    }
    
    public void removeDeltaUpdateListener(DeltaUpdateListener listener) {
        synchronized (updateListeners) {
            updateListeners.remove(listener);
        }
    }
    
    public void notifyDeltaChanged(boolean enabled) {
        synchronized(updateListeners) {
            for(Iterator it = updateListeners.iterator(); it.hasNext();)
            {
                DeltaUpdateListener listener = (DeltaUpdateListener)it.next();
                listener.onDeltaUpdatableChange(enabled);
            }
        }
    }
    
    public void addListListener(ListCallback listener) {
        synchronized (listListeners) {
            if (listener != null && !listListeners.contains(listener)) {
                listListeners.add(listener);
            }
        }
    }
    
    public void removeListListener(ListCallback listener) {
        synchronized (listListeners) {
            listListeners.remove(listener);
        }
    }
    
    private void notifyListLoaded(List list) {
        synchronized (listListeners) {
            for (Iterator it = listListeners.iterator(); it.hasNext();) {
                ListCallback listener = (ListCallback)it.next();
                listener.onListLoaded(list);
            }
        }
    }
    
    public File getStoreFile() {
        // The directory is created on each call before the file path is built.
        String dirName = AppStorage.getDataDir();
        FileUtils.mkdirs(dirName);
        String imei = AppPrefs.getInstance(context).getDeviceId();
        // One properties file per device, named by the device id with ".ist" appended.
        return new File(dirName + imei + ".ist");
    }
    
    public void addPackageNameListener(PackageNameCallback listener) {
        synchronized (packageNameListeners) {
            if (listener != null && !packageNameListeners.contains(listener)) {
                packageNameListeners.add(listener);
            }
        }
    }
    
    public void removePackageNameListener(PackageNameCallback listener) {
        synchronized (packageNameListeners) {
            packageNameListeners.remove(listener);
        }
    }
    
    public void notifyPackageNamesLoaded(String packageNames[]) {
        synchronized (packageNameListeners) {
            for (Iterator it = packageNameListeners.iterator(); it.hasNext();) {
                PackageNameCallback listener = (PackageNameCallback)it.next();
                listener.onPackageNamesLoaded(packageNames);
            }
        }
    }
    
    public void notifyPackageNamesFailed(String packageNames[]) {
        synchronized (packageNameListeners) {
            for (Iterator it = packageNameListeners.iterator(); it.hasNext();) {
                PackageNameCallback listener = (PackageNameCallback)it.next();
                listener.onPackageNamesFailed(packageNames);
            }
        }
    }
    
    /**
     * 缓存pkgList 读文件.ist
     * @param context 上下文
     * @return 
     */
    private Map readInstalledCache(Context context) {
        // Reads the properties file into package name to entry. Each value is
        // "aid,package,versionCode,versionName,installTime,appName", for example
        // "7,com.a,120,1.2,5000,Maps". A missing or empty file returns an empty map.
        Map resultMap = new HashMap();
        File cacheFile = getStoreFile();
        if (!cacheFile.exists() || !cacheFile.isFile() || cacheFile.length() <= 0L) {
            return resultMap;
        }
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(cacheFile);
            Properties p = new Properties();
            p.load(fis);
            // Values are read in Properties order, which is not the file's line order.
            Enumeration en = p.elements();
            while (en.hasMoreElements()) { // 读取.ist文件，每行一个记录
                String line = (String)en.nextElement();
                InstalledAppInfo app = parseInstalledLine(line);
                // A null parse result throws away this read, rebuilds the file from the table and
                // reads the rebuilt file again.
                if (app == null) {
                    p.clear();
                    rewriteInstalledFile(context, cacheFile);
                    return readInstalledCache(context);
                }
                resultMap.put(app.getPackageName(), app);
            }
            return resultMap; 
        } catch (FileNotFoundException e) {
            Logger.exception(e);
        } catch (Throwable t) {
            Logger.exception(t);
        } finally {
            if (fis != null)
                try {
                    fis.close();
                } catch (IOException ioe) {
                    Logger.exception(ioe);
                }
        }
        return resultMap;
    }
    
    /** 
     * AppInfo按照指定格式的解析
     * @param line
     * @return AppInfo
     */
    private InstalledAppInfo parseInstalledLine(String line) {
        InstalledAppInfo info = null;
        // Only an empty line gives null. With too few fields the exception is logged and a partly
        // filled entry is returned.
        if (!StringUtils.isEmpty(line)) {
            // A comma inside the app name splits it, so only the text before that comma becomes
            // the name.
            String items[] = line.split(",");
            try {
                info = new InstalledAppInfo();
                
                info.setAid(StringUtils.parseLong(items[0]));  
                
                info.setPackageName(items[1]);    
                
                info.setVersionCode(StringUtils.parseInt(items[2]));
                
                info.setVersionName(items[3]);
                
                info.setInstallTime(StringUtils.parseLong(items[4]));
                
                info.setAppName(items[5]);
                 
            } catch (ArrayIndexOutOfBoundsException aibe) {
                Logger.exception(aibe);
            }
        }
        return info;
    }
    
    /**
     * Deletes and recreates the file, then writes every table row through saveInstalledApp.
     */
    private void rewriteInstalledFile(Context context, File file) {
        AppManageDao dao = AppManageDao.getInstance(context);
        try {
            if (file == null)
                file = getStoreFile();
            if (file.exists())
                file.delete();
            file.createNewFile();
            List infos = dao.queryAll();
            if (infos != null) {
                for (Iterator iterator = infos.iterator(); iterator.hasNext();) {
                    InstalledAppInfo info = (InstalledAppInfo)iterator.next();
                    saveInstalledApp(info);
                }
            }
        }
        catch (IOException io) {
            Logger.exception(io);
        } 
        catch (Throwable e) {
            Logger.exception(e);
        }
    }
    
    /**
     * 写入.ist文本文件
     * @param app AppInfo
     */
    public void saveInstalledApp(InstalledAppInfo app) {
        if (AppStorage.isStorageReady()) {
            StringBuilder sb = new StringBuilder();
            // The field order matches what parseInstalledLine reads back.
            sb.append(app.getAid()).append(',')
            .append(app.getPackageName()).append(',')
            .append(app.getVersionCode()).append(',')
            .append(app.getVersionName()).append(',')
            .append(app.getInstallTime()).append(',')
            .append(app.getAppName());
            
            // Writes nothing when storage is not ready, so the file can miss recent installs.
            FileUtils.saveProperty(getStoreFile(), 
                    app.getPackageName(), sb.toString(), null);
        }
    }
    
    /**
     * 从.ist文件中删除指定包的记录
     */
    public void removeInstalledRecord(String packageName) {
        // Loads the whole file, removes one key and writes the whole file back. A missing file or
        // key returns without writing.
        File cacheFile;
        FileInputStream fis;
        Properties p;
        FileOutputStream fos = null;
        fis = null;
        p = null;
        cacheFile = null;
        try {
             cacheFile = getStoreFile();
             if (!cacheFile.exists()) {
                 return ;
             }
             fis = new FileInputStream(cacheFile);
             p = new Properties();
             p.load(fis);
             if (!p.containsKey(packageName)) {
                 return ;
             }
             p.remove(packageName);
             fos = new FileOutputStream(cacheFile);
             // Storing without a comment header rewrites every remaining entry.
             p.store(fos, null);
        } catch (FileNotFoundException e) {
            Logger.exception(e);
        } catch (IOException e) {
            Logger.exception(e);
        } catch (IllegalArgumentException iae) {
            Logger.exception(iae);
        } finally {
            try {
                if(fis != null) {
                    fis.close();
                }
                if(fos != null) {
                    fos.close();
                }
            }
            catch (IOException e) {
                Logger.exception(e);
            }
        }
    }
    
    /**
     * FileEntry is reused here: lastModified holds the aid and path holds the package name, as
     * setPackageAid writes them.
     */
    public Long getPackageAid(String packageName) {
        Long aid = null;
        if (packageToAid.containsKey(packageName)) {
            aid = (Long)packageToAid.get(packageName);
        } else {
            PackageAidDao dao = PackageAidDao.getInstance(context);
            FileEntry entry = (FileEntry)dao.findFirst(
                    "package_name=" + quote(packageName));
            if (entry != null) {
                // Only found entries are memoized.
                packageToAid.put(packageName, entry.getLastModified());
                aid = entry.getLastModified();
            }
        }
        return aid;
    }
    
    /**
     * sqlEscapeString wraps the value in single quotes and doubles any quote inside, so O'Brien
     * becomes 'O''Brien'. A null value becomes the text null.
     */
    private static String quote(String value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }
    
    /**
     * Inserts a new entry or updates the aid column of the existing one. packageToAid is not
     * updated.
     */
    public void setPackageAid(String packageName, long aid) {
        PackageAidDao dao = PackageAidDao.getInstance(context);
        String where = "package_name=" + quote(packageName);
        FileEntry entry = (FileEntry)dao.findFirst(where);
        if (entry == null) {
            entry = new FileEntry();
            entry.setLastModified(aid);
            entry.setPath(packageName);
            dao.insert(entry);
        } else {
            dao.updateLong("aid", aid, where);
        }
    }
    
    /**
     * 根据类型得到数据对象的集合
     * @param type 
     * @return apklist
     */
    public List getAppsByType(int type) {
        // Groups a copy of the user apps by the given type, and the result becomes appResults.
        List all ;
        synchronized(installedApps) {
            all = new ArrayList(installedApps);
        }
        
        return sortByType(type, all);
    }
    
    /**
     * Removes the market's own package from the given list, so the caller's list changes too. It
     * then groups the list by type and stores the result in appResults.
     */
    private List sortByType(int type, List all) {
        if(all != null)
        {
            for(int i = 0; i < all.size(); i++)
            {
                InstalledAppInfo app = (InstalledAppInfo)all.get(i);
                String pkg = context.getPackageName();
                if(pkg.equals(app.getPackageName()))
                {
                    all.remove(i);
                    break;
                }
            }
            
            // Types 0 to 4 and 6 each pick a grouper; type 6 uses the size grouper with its own
            // type value.
            switch(type)
            {
            case 0:
                appResults = (new InitialGrouper(type, all, context)).group();
                break;
            case 1:
                appResults = (new DateGrouper(type, all, context)).group();
                break;
            case 2:
                appResults = (new SizeGrouper(type, all, context)).group();
                break;
            case 3:
                appResults = (new UpdateStatusGrouper(type, all, context)).group();
                break;
            case 4:
                appResults = (new InstallSourceGrouper(type, all, context)).group();
                break;
            case 6:
                appResults = (new SizeGrouper(type, all, context)).group();
                break;
            // Any other type leaves appResults as it was, and that older grouping is returned.
            default:
                break;
            }
            return appResults;
        }
        else
            return null;
    }
    
    /**
     * 有更新包大小的排在前面，两部分各自排序
     */
    public void sortUpdateList(List updates) {
        // Puts updates with a reported size first, then the others, each part sorted by name.
        if(updates == null || updates.size() == 0)
            return;
        List newUpdates = new ArrayList();
        List existApps = new ArrayList();
        for(Iterator it = updates.iterator(); it.hasNext();)
        {
            AppUpdateInfo update = (AppUpdateInfo)it.next();
            // A non-null size comes from resolveUpdateSize, that is, a resumable download or a
            // delta size.
            if(getUpdateSize(update.getAid()) != null)
                newUpdates.add(update);
            else
                existApps.add(update);
        }
        sortList(newUpdates);
        sortList(existApps);
        updates.clear();
        updates.addAll(newUpdates);
        updates.addAll(existApps);
    }
    
    public void sortList(List flts) {
        if (flts == null || flts.size() == 0)
            return;
        // A comparator failure is logged, and the list keeps whatever order it had reached.
        try {
            Collections.sort(flts, new AppNameComparator(this));
        }
        catch (Exception e) {
            Logger.exception(e);
        }
    }
    
    public boolean isCurrentMarketUpdate(long aid) {
        return marketUpdate != null && marketUpdate.getAid() == aid;
    }
    
    /**
     * 得到弹出广告，动态图片的数据会读入内存
     */
    public void loadPopBanners() {
        // Loads pop-up ads from the network when no version is stored, otherwise from stored JSON.
        // Only a 200 result replaces the list, and cache listeners are told afterwards.
        ArrayList newBannerInfos = new ArrayList();
        int errorCode;
        if (AppPrefs.getInstance(context).getPopBannerVersion() == 0L) {
            errorCode = new PopBannerRequest(context).setRequestArgs().setResponseArgs(newBannerInfos).request();
        } else {
            JSONObject oldData = AppPrefs.getInstance(context).getPopBannerData();
            // With no stored data the code is 0, so the list is left as it is.
            errorCode = oldData != null ? PopBannerRequest.parseBannerList(oldData, newBannerInfos) : 0;
        }
        if (200 == errorCode) {
            int newBannerInfosLength = 0;
            synchronized (popBanners) {
                popBanners.clear();
                popBanners.addAll(newBannerInfos);
                if (popBanners == null)
                    newBannerInfosLength = 0;
                else
                    newBannerInfosLength = popBanners.size();
                Logger.debug("==== requestPopBanner length:" + newBannerInfosLength);
                for (int i = 0; i < newBannerInfosLength; i++) {
                    LaunchRecord2 popBannerInfo = (LaunchRecord2) popBanners.get(i);
                    // Static ads only log their image path; their image is not read here.
                    if (popBannerInfo.getMode() == RenderMode.StaticType) {
                        String filePath = (new StringBuilder()).append(
                                        AppStorage.getImageCacheDir(context)).append(
                                String.valueOf(popBannerInfo.getTitle()
                                        .hashCode())).toString();
                        Logger.debug((new StringBuilder())
                                .append("==== requestPopBanner get gif StaticType filePath:")
                                .append(filePath).toString());
                    } else if (popBannerInfo.getMode() == RenderMode.DynamicType) {
                        // Dynamic ads load image bytes into memory, from the image cache file
                        // named by the title's hashCode, downloading it when the file is missing.
                        String filePath = (new StringBuilder()).append(
                                        AppStorage.getImageCacheDir(context)).append(
                                String.valueOf(popBannerInfo.getTitle()
                                        .hashCode())).toString();
                        InputStream inputStream = null;
                        Logger.debug((new StringBuilder())
                                .append("==== requestPopBanner get gif DynamicType filePath:")
                                .append(filePath).toString());
                        try {
                            inputStream = new FileInputStream(filePath);
                        } catch (FileNotFoundException e) {
                            inputStream = ImageLoader.downloadIconFile(
                                    context, String.valueOf(popBannerInfo
                                            .getTitle().hashCode()),
                                    popBannerInfo.getTitle(), false);
                        }

                        Logger.debug((new StringBuilder())
                                .append("==== requestPopBanner inputStream inputStream:")
                                .append(inputStream).toString());
                        // Reads the stream into memory in 1 KiB chunks; a read error is printed
                        // and leaves the ad without data.
                        ByteArrayOutputStream bos = new ByteArrayOutputStream();
                        byte[] buffer = new byte[1024];
                        int read;
                        try {
                            while ((read = inputStream.read(buffer)) > 0) {
                                bos.write(buffer, 0, read);
                            }
                            bos.flush();
                            popBannerInfo.setData(bos.toByteArray());
                            Logger.debug((new StringBuilder())
                                            .append("==== requestPopBanner  get gif  popBannerInfo.getImageData():")
                                            .append(popBannerInfo.getData())
                                            .toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            try {
                                if (inputStream != null)
                                    inputStream.close();
                                if (bos != null)
                                    bos.close();
                            } catch (IOException ioe) {
                                // 关闭失败时忽略
                            }
                        }
                    }
                }
            }
            notifyCacheListeners();
        }
    }
    
    /**
     * 从符合显示条件、未过期且未被关闭的弹出广告中随机选取一个
     * 
     * @param showCount 显示位置的标志位
     * @return 弹出广告，没有时为null
     */
    public LaunchRecord2 getPopBanner(int showCount) {
        // Picks at random one ad that fits the slot bitmask, is newer than the sync timestamp and
        // has not been closed. It returns null when none qualifies.
        synchronized (popBanners) {
            String key = AppPrefs.getInstance(context).getClosedPopBannerIds();
            List popBannerInfoLessDateList = new ArrayList();
            if (popBanners != null && popBanners.size() > 0) {
                for (Iterator it = popBanners.iterator(); it.hasNext();) {
                    LaunchRecord2 popBannerInfo = (LaunchRecord2) it.next();
                    // Every bit of showCount must be set in the ad's count: count 6 with showCount
                    // 2 passes (6 & 2 = 2), while showCount 1 fails.
                    if ((popBannerInfo.getCount() & showCount) == showCount
                            && popBannerInfo.getTimestamp() > CachedRequest.getElapsedSinceSync()
                            && !key.contains(SizeFormatter.SEPARATOR + popBannerInfo.getKey() + SizeFormatter.SEPARATOR)) {
                        popBannerInfoLessDateList
                                .add(popBannerInfo);
                    }
                }
                int length = popBannerInfoLessDateList.size();
                Logger.debug((new StringBuilder())
                        .append("onParseResponse getPopBannerInfo bannerInfos.size():")
                        .append(length).toString());
                if (length > 0) {
                    Random rand = new Random();
                    // Each qualifying ad has the same chance.
                    int randomNumber = rand.nextInt(length);
                    LaunchRecord2 bannerInfo = (LaunchRecord2) popBannerInfoLessDateList
                            .get(randomNumber);
                    return bannerInfo;
                }
            }
            return null;
        }
    }
    
    /**
     * 解析插件包
     * @param requestData
     * @return
     */
    public List parsePluginPkgs(JSONArray requestData){
        // Each element is [packageName, switchDisplay]. Returns null when there is no data; a JSON
        // error keeps the entries parsed so far.
        List pkgs = null;
        // A null argument falls back to the stored plugin package data.
        if(requestData == null)
        {
            requestData = AppPrefs.getInstance(context).getPluginPkgData();
        }

        if(requestData != null && requestData.length() != 0  )
        {
            pkgs = new ArrayList();
            try {
                for(int i = 0; i < requestData.length(); i++)
                {
                    JSONArray data = requestData.getJSONArray(i);
                    PluginPkgInfo pkg = new PluginPkgInfo();
                    pkg.setPluginPkgName(data.optString(0));
                    pkg.setSwitchDisplay(data.optInt(1));
    
                    pkgs.add(pkg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return pkgs;
    }
    
    // 请求text link 数据
    public void refreshTextLinks() {
        // Runs the request, then rebuilds the list from the saved preference data, whatever the
        // request returned.
        new TextLinkTipRequest(context).setRequestArgs(new Object[]{}).execute();
        loadTextLinks();
    }
    
    public List getTextLinks() {
        // The live list is returned; the monitor covers only the return itself.
        synchronized(contentdata) {
            return contentdata;
        }
    }
    
    /**
     * Rebuilds contentdata from the saved JSON: each item's "DATA" array gives id, title, summary,
     * kind, duration and images. Empty data, a parse failure before any item or an empty result
     * clears the list.
     */
    public void loadTextLinks() {

        String data = AppPrefs.getInstance(context).getTextLinkData();
        if (StringUtils.isEmpty(data)) { 
            synchronized(contentdata) {
                contentdata.clear();
            }
        }
        else {
            List linkItems = null;
            try {
                JSONObject object = new JSONObject(data);
                JSONArray array = object.getJSONArray("DATA");
                
                linkItems = new ArrayList(array.length());
                
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.optJSONObject(i);
                    if (item != null) {
                        LaunchBaseInfo launchInfo = 
                            LaunchRouter.getInstance().parseLaunchInfo(item);
                        // Only items for which canLaunchInfo returns false become text link
                        // entries.
                        if (!LaunchRouter.getInstance().canLaunchInfo(context, launchInfo)){
                        
                            JSONArray values = item.getJSONArray("DATA");
                            LaunchInfo2 link = new LaunchInfo2();
                            link.setId(values.optLong(0));
                            link.setTitle(values.optString(1));
                            link.setSummary(values.optString(2));
                            link.setKind(values.optInt(3));
                            link.setDuration(values.optLong(4));
                            // The image array is optional; when it is missing or empty, no images
                            // are set.
                            final JSONArray jsonImages = values.optJSONArray(5);
                            int jsonLength = 0;
                            if (jsonImages == null) {
                                jsonLength = 0;
                            } else {
                                jsonLength = jsonImages.length(); 

                            }
                            if (jsonLength > 0) {
                                String images[] = new String[jsonLength];
                                for(int j = 0; j < jsonLength; j++)
                                {
                                    String image = jsonImages.optString(j);
                                    images[j] = image;
                                    
                                }
                                
                                link.setImages(images);
                            }
                            link.setBaseInfo(launchInfo);
                            linkItems.add(link);
                        }
                    }
                }
            } catch (JSONException ex) {
                Logger.exception(ex);
            }
            
            if (linkItems != null && linkItems.size() > 0) {
                synchronized(contentdata) {
                    contentdata.clear();
                    contentdata.addAll(linkItems);
                }
                
                Logger.warn("text link data changed!");
                
                // Listeners are called only when the list is non-empty.
                notifyListLoaded(linkItems); 
                
            } else {
                synchronized(contentdata) {
                    contentdata.clear();
                }
            }
        }
    }
    
    // 请求搜索关键字
    public void requestTextLinkIds() {
        // Requests keywords only when no keyword version is stored, then reloads them from
        // preferences in either case.
        if(AppPrefs.getInstance(this.context).getSearchKeywordVersion() == 0L)
        {
            new AutoInstallInfoRequest(context).setRequestArgs().request();
        }
        loadTextLinkIds();
    }
    
    public List getTextLinkIds() {
        synchronized(ids) {
            return ids;
        }
    }
    
    public List getTextLinkNames() {
        synchronized(names) {
            return names;
        }
    }
    
    
    
    /**
     * Rebuilds ids and names from two separate preference arrays. Each list is cleared on its own
     * when its data is empty or yields no entries.
     */
    public void loadTextLinkIds() {
        String data = AppPrefs.getInstance(context).getSearchKeywordIds();   
        JSONArray array;
        List ids = null;
        List names = null;

        if (StringUtils.isEmpty(data)) {
            synchronized(this.ids) {
                this.ids.clear();
            } 
        } else {
            try {
                // A JSON error leaves ids null, which clears the list below.
                array = new JSONArray(data);
                ids = new ArrayList(array.length());
                
                for (int i = 0; i < array.length(); i++) {                    
                    String text = array.optString(i);
                    ids.add(text);
                }
            } catch (JSONException ex) {
                Logger.exception(ex);
            }
            
            if (ids != null && ids.size() > 0) {
                synchronized(this.ids) {
                    this.ids.clear();
                    this.ids.addAll(ids);
                }
            } else {
                synchronized(this.ids) {
                    this.ids.clear();
                }
            }
        }
        
        // Names are handled like ids, so one list can be filled while the other is empty.
        data = AppPrefs.getInstance(context).getSearchKeywordNames();
        if (StringUtils.isEmpty(data)) {
            synchronized(this.names) {
                this.names.clear();
            }
        } else {
            try {
                array = new JSONArray(data);
                names = new ArrayList();
                
                for (int i = 0; i < array.length(); i++) {                    
                    String name = array.optString(i);
                    names.add(name);
                }
                
            } catch (JSONException ex) {
                Logger.exception(ex);
            }
            
            if (names != null && names.size() > 0) {
                synchronized(this.names) {
                    this.names.clear();
                    this.names.addAll(names);
                }
            } else {
                synchronized(this.names) {
                    this.names.clear();
                }
            }
        }

    }

}
