/*
 * Keeps an in-memory list and id map of download rows loaded from HideDownloadDao, and moves each
 * download through numeric states while letting only one aid hold the download slot at a time.
 * Public entry points such as checkAndDownload, resumeDownloads, pauseOthers and the delete
 * methods record cache changes as pending (pre-inserted, pre-updated, pre-deleted) and hand a task
 * keyed by the aid to PriorityTaskExecutor; calls made with isSynced true record confirmed changes
 * and clear those marks. syncDownload prepares the target file, requests a URL when needed,
 * persists the row and starts SilentDaemonService. The DownloadListener3 callbacks persist
 * progress, apply delta patches, rename finished files, free the slot and start the next queued
 * download. Cache data is guarded by lock, the slot list by its own monitor, and onDownloadFinish
 * by a per-aid ReentrantLock.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.text.format.Formatter;

import com.priravan.market.app.SilentDaemonService;
import com.priravan.market.control.AppManager;
import com.priravan.market.model.AppInfo;
import com.priravan.market.model.AppUpdateInfo;
import com.priravan.market.model.DownloadInfo;
import com.priravan.market.model.InstalledAppInfo;
import com.priravan.market.util.BSDiff;
import com.azyx.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.locks.ReentrantLock;

public class DownloadCache implements DownloadListener3 {

    //缓冲下载信息的实例
    private static DownloadCache instance;
    /**
     * Context from the first getInstance call; used for system services, string resources,
     * settings singletons and starting SilentDaemonService.
     */
    Context context;
    /**
     * Set by loadCache after a query and reset by clearCache; while false, the next
     * getDownloadInfo or getDownloadList reloads everything from the database.
     */
    private boolean cacheLoaded;
    /**
     * Monitor for downloadList, downloadInfoById, cacheLoaded and the three pending sets in
     * loadCache, clear, insertCache, updateCache and deleteCache.
     */
    private Object lock = new Object();
    /**
     * Maps the aid (boxed Long) to the same DownloadInfo object held in downloadList, so a state
     * change made through either view is seen by both.
     */
    private Map downloadInfoById = null;

    /**
     * Aids that hold the download slot; acquireSlot lets it hold at most one entry, and access is
     * guarded by synchronizing on the list itself.
     */
    private List activeIds;
    /**
     * Entries added with insertCache(…, false) whose insert has not yet been confirmed by
     * insertCache(…, true).
     */
    private Set preInsertedInfos = null;
    /**
     * Aids for which syncDownload, on the source type 1 or 2 path, removes the id and returns
     * before inserting the row; within this class the list is only read and removed from, without
     * a lock.
     */
    List restartIds;
    /**
     * Entries whose state was changed by updateCache(…, false) and not yet confirmed with isSynced
     * true; while an entry is here, further unsynced updates and deletes of it are refused.
     */
    private Set preUpdatedInfos = null;
    /**
     * Entries marked by deleteCache(…, false); they leave downloadList at once but stay in
     * downloadInfoById until deleteCache(…, true) runs.
     */
    private Set preDeletedInfos = null;
    /**
     * One ReentrantLock per aid, created on demand by lockDownload and never removed; the map
     * itself is guarded by synchronizing on it.
     */
    private Map idLocks = new HashMap();


    /**
     * Cached rows in order: loadCache appends in query order and insertCache puts new entries at
     * index 0, so startDownloads, which scans from the end, reaches the oldest entries first.
     */
    private List downloadList = null;

    /**
     * Private so getInstance is the only way to create the cache; it starts unloaded and is filled
     * on the first read.
     */
    private DownloadCache(Context context) {
        this.context = context;
        cacheLoaded = false;
        activeIds = new ArrayList();
        preInsertedInfos = new HashSet();
        restartIds = new ArrayList();
        preUpdatedInfos = new HashSet();
        preDeletedInfos = new HashSet();
        downloadList = new Vector();
        downloadInfoById = new HashMap();
    }

    /**
     * Synchronized on the class so concurrent first calls create a single instance; the context
     * passed on later calls is ignored.
     */
    public synchronized static DownloadCache getInstance(Context mContext) {
        if (instance == null)
            instance = new DownloadCache(mContext);
        return instance;
    }

    /**
     * Loads all rows once, or again when forceReload is true, replacing the whole cache under
     * lock. A null query result leaves the cache empty but marked loaded, so nothing is retried
     * until clear or a forced reload. The pending insert, update and delete sets are left as they
     * are.
     */
    public void loadCache(boolean forceReload) {
        synchronized (lock) {
            if (!cacheLoaded || forceReload) {
                Logger.e("initDownloadsCache");
                // Clearing first keeps a reload from adding rows that are already in downloadList
                // a second time.
                clearCache();
                List downloadInfos = getDownloadManager().queryAll();

                if (downloadInfos != null) {
                    for (int i = 0; i < downloadInfos.size(); i++) {
                        DownloadInfo downloadInfo = (DownloadInfo) downloadInfos.get(i);
                        downloadList.add(downloadInfo);
                        downloadInfoById.put(downloadInfo.getAid(), downloadInfo);
                    }
                }
                cacheLoaded = true;
            }
        }
    }

    /**
     * Drops the cached rows; the next read loads them again.
     */
    public void clear() {
        synchronized (lock) {
            clearCache();
        }
    }

    /**
     * Callers must hold lock; loadCache and clear both do.
     */
    private void clearCache() {
        cacheLoaded = false;
        downloadList.clear();
        downloadInfoById.clear();
    }

    /**
     * Starts, resumes or restarts one app's silent download. It returns early for a null app, when
     * silent update is off in settings, when the Wi-Fi gateway is in the configured list, or when
     * DownloadManager2 already holds a download for that aid. It then needs free space for the
     * file plus a fixed 204800000 margin. The cached state picks the action: no entry starts a new
     * download, state 3 resumes, and state 4 or 10 goes to pauseById, which reschedules through
     * DownloadAnalysisTask.
     */
    public void checkAndDownload(AppInfo selectedAppInfo, boolean needsDelta) {
        if (selectedAppInfo == null
                || !AppSettings.getInstance(context).isNewSilentUpdate()//设置中静默下载已开启
                || isGatewayBlocked()//不在wifi热点上
                //该appId没在下载列表中
                || DownloadManager2.getInstance(context).getDownloadById(selectedAppInfo.getAid()) != null) {
            return;
        }
        DownloadInfo downloadInfo = DownloadInfo.fromAppInfo(selectedAppInfo);
        // Example: a 10000000-byte file makes hasEnoughSpace check for 214800000 bytes.
        if (!DownloadManager2.getInstance(context).hasEnoughSpace(
                (204800000L + downloadInfo
                        .getFileSize()), false)) {
            return;
        }

        // getDownloadInfo loads the cache when needed, so the state here reflects the database
        // even on the first call.
        DownloadInfo curDI = getDownloadInfo(downloadInfo.getAid());
        Integer state = curDI == null ? null : curDI.getState();
        Logger.e("SlientDownload checkAndDownload  app = "+selectedAppInfo.getAppName()+", state = "+state);
        if (state == null) {
            startDownload(selectedAppInfo, needsDelta);
        } else if (3 == state.intValue()) {
            resumeById(selectedAppInfo.getAid());
        } else if (4 == state.intValue()
                || 10 == state.intValue()) {
            pauseById(selectedAppInfo.getAid());
        }

    }

    /**
     * Creates a cache entry for a new app and queues DownloadRemoveTask for it. Returns false when
     * the app is null, already cached, or its aid already holds the slot. Slot result 1 gives
     * state 1, and -1 (slot held by another aid) gives state 2, which startDownloads later picks
     * up.
     */
    private boolean startDownload(AppInfo updateApp, boolean needsDelta) {
        if (updateApp == null || getDownloadInfo(updateApp.getAid()) != null) {
            return false;
        }

        int slotState = acquireSlot(updateApp.getAid());
        if (slotState == 0) {
            return false;
        }
        boolean isStart = false;

        if (slotState != 1) {
            isStart = true;
        }
        DownloadInfo downloadInfo = DownloadInfo.fromAppInfo(updateApp);
        // Check delta update info
        AppUpdateInfo appUpdateInfo = AppManager.getInstance(context)
                .getUpdateInfo(updateApp.getPackageName());
        // Delta mode applies only when the pending update is for the same aid: the entry then
        // downloads from the integrate URL, totalSize becomes the delta size, and fileSize and
        // fileHash describe the patched target apk. resumeSupported becomes true here, and
        // onDownloadFinish reads that flag to decide whether to apply a patch.
        if (appUpdateInfo != null && appUpdateInfo.getAid() == updateApp.getAid()
                && appUpdateInfo.isDeltaMode()) {
            downloadInfo.setDownloadUrl(appUpdateInfo.getIntegrateUrl());
            downloadInfo.setResumeSupported(appUpdateInfo.isDeltaMode());
            downloadInfo.setTotalSize(appUpdateInfo.getDeltaSize());
            downloadInfo.setFileHash(appUpdateInfo.getTargetMD5());
            downloadInfo.setFileSize(appUpdateInfo.getFileSize());
            Logger.w("set delta info to download! " + updateApp.getPackageName());
        }

        if (isStart) {
            downloadInfo.setState(2);
        } else {
            downloadInfo.setState(1);
        }


        // Added as a pending insert before the task is queued, so a second call for the same aid
        // stops at the cache check at the top.
        this.addDownload(downloadInfo);
        // The task is keyed by the aid when handed to PriorityTaskExecutor; needsDelta is only
        // passed through to the task.
        PriorityTaskExecutor.executeAfter(new DownloadRemoveTask(this, downloadInfo, needsDelta),
                downloadInfo.getAid());

        return true;
    }

    /**
     * Resumes the cached entries in state 3, in list order, under the same settings and gateway
     * checks as checkAndDownload. The loop stops at the first entry for which the 204800000 margin
     * or that entry's own file size does not fit, so later entries are not tried.
     */
    public void resumeDownloads() {
        if (!AppSettings.getInstance(context).isNewSilentUpdate()
                || isGatewayBlocked()) {
            return;
        }
        // A copy of the list, so entries removed by other calls while the loop runs do not shift
        // its indices.
        List dllist = getDownloadList();
        for (int i = 0; i < dllist.size(); i++) {
            DownloadInfo downloadInfo = (DownloadInfo) dllist.get(i);
            if (!DownloadManager2.getInstance(context).hasEnoughSpace(204800000L, false)
                    || !DownloadManager2.getInstance(context).hasEnoughSpace(downloadInfo.getFileSize(), false)) {
                break;
            }
            this.resumeDownload(downloadInfo);
        }
    }

    private boolean resumeById(long id) {
        return resumeDownload(getDownloadInfo(id));
    }

    /**
     * Moves an entry in state 3 to state 1 if it got the slot, or to state 2 if another aid holds
     * it, then queues DownloadStateTask2 with that state. Returns false for null, any other state,
     * or an aid that already holds the slot.
     */
    private boolean resumeDownload(DownloadInfo downloadInfo) {
        if (downloadInfo == null) {
            return false;
        }
        if (3 != downloadInfo.getState()) {
            return false;
        }
        int slotState = acquireSlot(downloadInfo.getAid());
        if (slotState == 0) {
            return false;
        }
        // Turns acquireSlot's -1 into state 2; a result of 1 stays as state 1.
        if (slotState == 1) {
            slotState = 1;
        } else {
            slotState = 2;
        }
        this.updateCache(downloadInfo, slotState, true, false);
        PriorityTaskExecutor.executeAfter(new DownloadStateTask2(this, downloadInfo, slotState),
                downloadInfo.getAid());
        return true;
    }

    /**
     * With Long.MIN_VALUE as the excluded id, no entry is skipped unless its aid equals that
     * value.
     */
    public void pauseAll() {
        pauseOthers(Long.MIN_VALUE);
    }

    /**
     * Pauses every cached entry in state 1, 2 or 9 except the one whose aid is mAppId, iterating a
     * snapshot of the list.
     */
    public void pauseOthers(long mAppId) {
        List dllist = getDownloadList();
        for (int i = 0; i < dllist.size(); i++) {
            DownloadInfo downloadInfo = (DownloadInfo) dllist.get(i);
            if (mAppId == downloadInfo.getAid()) {
                continue;
            }
            if (downloadInfo.getState() == 1
                    || downloadInfo.getState() == 2
                    || downloadInfo.getState() == 9) {
                this.pauseDownload(downloadInfo, false);
            }
        }
    }

    /**
     * Each cached entry goes through deleteDownload, which also removes its apk files; the
     * snapshot keeps the loop valid while deleteCache removes entries from downloadList.
     */
    public void deleteAll() {
        List dllist = getDownloadList();
        for (int i = 0; i < dllist.size(); i++) {
            DownloadInfo downloadInfo = (DownloadInfo) dllist.get(i);
            this.deleteDownload(downloadInfo.getAid());
        }
    }

    /**
     * Sets the cached state to 3 and queues DownloadStartTask. The flag given to the task is true
     * when the entry was in state 1 and false when it was in state 2; any other prior state
     * returns false and queues no task.
     */
    private boolean pauseDownload(DownloadInfo downloadInfo, boolean remove) {
        if (downloadInfo == null) {
            return false;
        }

        // Read before updateCache writes 3, because the branch below depends on the old value.
        int currentState = downloadInfo.getState();
        this.updateCache(downloadInfo, 3, true, false);
        boolean startWorkFlag = false;

        if (1 == currentState) {
            startWorkFlag = true;
        } else if (2 != currentState) {
            return false;
        }
        PriorityTaskExecutor.executeAfter(new DownloadStartTask(
                this, downloadInfo, startWorkFlag, remove), downloadInfo.getAid());
        return true;
    }

    /**
     * Hands an entry in state 4 or 10 to resumeDownloadInfo, which schedules it to run again.
     */
    public boolean pauseById(long id) {
        return resumeDownloadInfo(getDownloadInfo(id));
    }

    /**
     * Same slot handling as resumeDownload but for states 4 and 10, queueing DownloadAnalysisTask.
     * Returns false for null, other states, or an aid that already holds the slot.
     */
    private boolean resumeDownloadInfo(DownloadInfo downloadInfo) {
        if (downloadInfo == null) {
            return false;
        }

        int currentState = downloadInfo.getState();
        if (4 != currentState && 10 != currentState) {
            return false;
        }
        int slotState = acquireSlot(downloadInfo.getAid());
        if (slotState == 0) {
            return false;
        }

        if (slotState == 1) {
            slotState = 1;
        } else {
            slotState = 2;
        }
        this.updateCache(downloadInfo, slotState, true, false);
        PriorityTaskExecutor.executeAfter(new DownloadAnalysisTask(this,
                downloadInfo, slotState), downloadInfo.getAid());
        return true;
    }

    /**
     * Pending insert only; the row itself is written elsewhere, for example by syncDownload or
     * onDownloadStart.
     */
    private boolean addDownload(DownloadInfo downloadInfo) {
        return this.insertCache(downloadInfo, false);
    }

    /**
     * Adds or merges an entry under lock. With isSynced false the aid must be new: the entry goes
     * to the front of the list and is marked pending, and a duplicate returns false. With isSynced
     * true an existing entry takes the given object's fields through copyFrom and loses its
     * pending mark, so the cached object stays the same instance; a new aid is added without a
     * pending mark. Returns false only for null or a duplicate pending insert.
     */
    boolean insertCache(DownloadInfo downloadInfo,
                                boolean isSynced) {
        if (downloadInfo == null) {
            Logger.w("DownloadInfo to add cannot be null!");
            return false;
        } else {
            synchronized (lock) {
                DownloadInfo currentInfo = (DownloadInfo) downloadInfoById
                        .get(downloadInfo.getAid());
                if (isSynced) {
                    if (currentInfo != null) {
                        currentInfo.copyFrom(downloadInfo);
                        preInsertedInfos.remove(currentInfo);
                    }
                } else {
                    if (currentInfo != null) {
                        Logger.w("DownloadInfo to add already in cache!");
                        return false;
                    }
                    preInsertedInfos.add(downloadInfo);
                }
                if (currentInfo == null) {
                    downloadList.add(0, downloadInfo);
                    downloadInfoById.put(downloadInfo.getAid(), downloadInfo);
                } else
                    downloadInfo = currentInfo;
                if (isSynced) {
                    Logger.i((new StringBuilder()).append("Cache data inserted, appId=")
                            .append(downloadInfo.getAid()).append(", packageName=")
                            .append(downloadInfo.getPackageName()).append(", state=")
                            .append(downloadInfo.getState()).toString());
                } else
                    Logger.i((new StringBuilder()).append("Cache data pre-inserted, appId=")
                            .append(downloadInfo.getAid()).append(", packageName=")
                            .append(downloadInfo.getPackageName()).append(", state=")
                            .append(downloadInfo.getState()).toString());
                return true;
            }
        }
    }

    /**
     * Sets the state on the object passed, so the cache changes only when that object is the
     * cached instance. isSynced true confirms a change and clears its pending-update mark;
     * isSynced false records a pending change and is refused with false while the entry has any
     * pending insert, update or delete.
     */
    boolean updateCache(DownloadInfo downloadInfo, int newState,
                                boolean forceSet, boolean isSynced) {
        if (downloadInfo == null) {
            Logger.w("DownloadInfo to update cannot be null!");
        } else {
            synchronized (lock) {
                if (isSynced) {
                    preUpdatedInfos.remove(downloadInfo);
                } else {
                    // Example: right after startDownload pre-inserts an entry, updateCache(info,
                    // 3, true, false) returns false until insertCache(info, true) clears the
                    // pending insert.
                    if (!isSynced(downloadInfo)) {
                        Logger.e("Cannot update a downloadInfo that is still not synchronized.");
                        return false;
                    }
                    preUpdatedInfos.add(downloadInfo);
                }
                downloadInfo.setState(newState);
                if (isSynced)
                    Logger.i((new StringBuilder()).append("Cache data updated, appId=")
                            .append(downloadInfo.getAid()).append(", packageName=")
                            .append(downloadInfo.getPackageName()).append(", state=")
                            .append(downloadInfo.getState()).toString());
                else
                    Logger.i((new StringBuilder()).append("Cache data pre-updated, appId=")
                            .append(downloadInfo.getAid()).append(", packageName=")
                            .append(downloadInfo.getPackageName()).append(", state=")
                            .append(downloadInfo.getState()).toString());
                return true;
            }
        }
        return false;
    }

    /**
     * True when the entry has no pending insert, update or delete; set membership uses
     * DownloadInfo's equals and hashCode.
     */
    private boolean isSynced(DownloadInfo downloadInfo) {
        return !preInsertedInfos.contains(downloadInfo)
                && !preUpdatedInfos.contains(downloadInfo)
                && !preDeletedInfos.contains(downloadInfo);
    }


    /**
     * Reserves the single download slot for id. Returns 1 when the slot was free and is now taken,
     * -1 when another aid holds it, and 0 when this aid already holds it. Example: with activeIds
     * [7], acquireSlot(7) gives 0 and acquireSlot(9) gives -1; after releaseSlot(7),
     * acquireSlot(9) gives 1.
     */
    private int acquireSlot(long id) {
        int result = 0;
        synchronized (activeIds) {
            if (!activeIds.contains(id)) {
                // The limit of 1 lets only one aid hold the slot, so at most one download is
                // started at a time through this class.
                if (activeIds.size() < 1) {
                    activeIds.add(0, id);
                    Logger.d((new StringBuilder()).append("Download added, now ")
                            .append(activeIds.size()).toString());
                    result = 1;
                } else {
                    result = -1;
                }
            }
        }
        return result;
    }

    /**
     * Frees the slot when id holds it and returns 1; otherwise returns 0, so a second release of
     * the same aid changes nothing.
     */
    private int releaseSlot(long id) {
        synchronized (activeIds) {
            int result = 0;
            // Boxing the id selects List.remove(Object), so the id is matched by value rather than
            // used as an index.
            if (activeIds.remove(Long.valueOf(id))) {
                Logger.d((new StringBuilder()).append("Download removed, now ")
                        .append(activeIds.size()).toString());
                result = 1;
            }
            return result;
        }
    }

    /**
     * Loads the cache when needed and returns the cached object for the aid, or null. Entries
     * pending deletion are still returned, because deleteCache(…, false) leaves them in the map.
     */
    public DownloadInfo getDownloadInfo(long id) {
        loadCache(false);
        return (DownloadInfo) downloadInfoById.get(id);
    }


    final HideDownloadDao getDownloadManager() {
        return HideDownloadDao.getInstance(context);
    }


    /**
     * Prepares and persists one download; synchronized on this instance, so calls run one at a
     * time. If a verified apk is already on disk (not for source types 1 and 2) the row gets state
     * 5 and the task is deleted. With forceDownload a new target file is created, a URL requested
     * when needed and, for source types 1 and 2, the row inserted. Otherwise an existing task is
     * revived, recreating its file and requesting a URL only when it has none. Failures that store
     * state 4 also free the slot, start the next download and notify DownloadManager2.
     */
    synchronized void syncDownload(DownloadInfo downloadInfo, boolean forceDownload, boolean silentMode) {
        // Stays 1 unless the revive path finds a URL already set; it then selects which columns
        // are written back at the end.
        int requestSent = 1;
        // isApkReady first disables the entry and, when the apk verifies, enables it again and
        // points it at the file found.
        if (isApkReady(downloadInfo) && downloadInfo.getSourceType() != 1 && downloadInfo.getSourceType() != 2) {
            // The apk is already on disk, mark the task as finished
            if (getDownloadManager().updateColumns("aid=" + downloadInfo.getAid(),
                    new String[]{"download_state", "apk_path"},
                    new Object[]{Integer.valueOf(5), downloadInfo.getApkPath()}) > 0) {
                this.updateCache(downloadInfo, 5, true, true);
                DownloadManager2.getInstance(context).onDownloadRestart(downloadInfo);
                this.deleteDownload(downloadInfo.getAid());
            }
            // The slot is released and the next download started whether or not the row update
            // matched a row.
            this.releaseSlot(downloadInfo.getAid());
            this.startNextDownload();
        } else if (forceDownload) {
            if (prepareApk(downloadInfo)) {
                // A negative aid with a URL needs no request; the entry goes straight on to the
                // source-type and service steps below.
                if (downloadInfo.getAid() < 0L
                        && !TextUtils.isEmpty(downloadInfo.getDownloadUrl())) {
                    Logger.i("download market app!");
                } else if (!silentMode
                        && !StringUtils.isEmpty(downloadInfo.getDownloadUrl())) {
                    downloadInfo.setHasOlderVersion(AppManager
                            .getInstance(context).hasOlderVersion(
                                    downloadInfo.getPackageName(), downloadInfo.getVersionCode()));
                    DownloadManager2.getInstance(context).addDownload(
                            downloadInfo);
                } else {
                    boolean downgradeCheckEnabled = AppManager
                            .getInstance(context).hasOlderVersion(
                                    downloadInfo.getPackageName(), downloadInfo.getVersionCode());
                    downloadInfo.setHasOlderVersion(downgradeCheckEnabled);
                    DownloadRequestProtocol protocol = new DownloadRequestProtocol(
                            context, downloadInfo.getDescription());
                    protocol.setPath(downloadInfo.getFilePath());
                    // Installed app info is sent only when delta updates are allowed for this aid;
                    // otherwise null is sent.
                    InstalledAppInfo installedInfo = AppPrefs.getInstance(context)
                            .isDeltaUpdateAllowed(downloadInfo.getAid())
                            ? AppManager.getInstance(context).getInstalledAppInfo(downloadInfo.getPackageName())
                            : null;
                    // Send the request
                    int ret = protocol.setRequestArgs(
                            downloadInfo,
                            Integer.valueOf(downgradeCheckEnabled ? 1 : 0),
                            installedInfo, Integer.valueOf(downloadInfo.getPriority2()),
                            Integer.valueOf(downloadInfo.getRetryCount()),
                            Integer.valueOf(downloadInfo.getErrorType()),
                            Integer.valueOf(downloadInfo.getThreadCount()),
                            Integer.valueOf(downloadInfo.getTagId()))
                            .setResponseArgs(downloadInfo).execute();
                    // Any result other than 200 clears the URL, stores state 4 and ends the call;
                    // 404 and 410 also delete the task row and its thread rows.
                    if (ret != 200) {
                        downloadInfo.setDownloadUrl("");
                        downloadInfo.setState(4);
                        if (getDownloadManager().updateDownloadUrlAndPath(downloadInfo, true) > 0) {
                            this.updateCache(downloadInfo, 4, true, true);
                        }
                        if (ret == 410 || ret == 404) {
                            // Delete the task
                            getDownloadManager().deleteWhere(
                                    "aid=" + downloadInfo.getAid());
                            DownloadThreadDao.getInstance(context)
                                    .deleteByAid(downloadInfo.getAid());
                        }
                        releaseSlot(downloadInfo.getAid());
                        startNextDownload();
                        DownloadManager2.getInstance(context)
                                .notifyPaused(downloadInfo, true);
                        return;
                    }
                }

                // Source types 1 and 2 get their cache entry and row here: a free slot gives state
                // 1, a slot held by another aid gives state 2, and an aid that already holds the
                // slot stops the call.
                if (downloadInfo.getSourceType() == 1 || downloadInfo.getSourceType() == 2) {
                    int slotState = acquireSlot(downloadInfo.getAid());
                    if (slotState == 0) {
                        return;
                    }

                    if (slotState != 1) {
                        downloadInfo.setState(2);
                    } else {
                        downloadInfo.setState(1);
                    }
                    // Pending insert; when a cached entry already exists this returns false, and
                    // the synced insert below merges into that entry.
                    this.addDownload(downloadInfo);
                    // An aid listed in restartIds is removed from the list and the call returns
                    // before the row is inserted or the service started.
                    if (restartIds.contains(downloadInfo.getAid())) {
                        restartIds.remove(Long.valueOf(downloadInfo.getAid()));
                        return;
                    }
                    // A negative insert result releases the slot; the entry stays in the cache as
                    // a pending insert.
                    if (getDownloadManager().insert(downloadInfo) >= 0L) {
                        this.insertCache(downloadInfo, true);
                    } else {
                        this.releaseSlot(downloadInfo.getAid());
                    }
                }

                // Entries in state 2 wait for startDownloads; any other state starts
                // SilentDaemonService with the aid and the DownloadInfo as extras.
                if (downloadInfo.getState() != 2) {
                    getDownloadManager().updateDownloadUrlAndPath(downloadInfo, false);
                    Intent i = new Intent(context,
                            SilentDaemonService.class);
                    i.putExtra("EXTRA_DOWNLOAD_APP_ID",
                            downloadInfo.getAid());
                    i.putExtra("download", downloadInfo);
                    this.context.startService(i);
                }
            } else {
                // Unable to create the apk file
                downloadInfo.setState(4);
                if (getDownloadManager().updateApkPath(downloadInfo, true) > 0) {
                    this.updateCache(downloadInfo, 4, true, true);
                }
                downloadInfo.addError(this.context
                                .getString(R.string.toast_create_error),
                        AppSettings.getInstance(context)
                                .getNetworkState());
                releaseSlot(downloadInfo.getAid());
                startNextDownload();
                DownloadManager2.getInstance(context)
                        .notifyPaused(downloadInfo, true);
            }
        } else {
            // Revive path: when the stored apk file is missing, progress is reset (the URL is
            // kept) and a new target file is created.
            String oldPath = downloadInfo.getApkPath();
            int pathChanged;
            if (!FileUtils.fileExists(oldPath)) {
                this.resetDownloadInfo(downloadInfo, false);
                Logger.e("Apk " + downloadInfo.getApkPath() + " not found, reset download!");
                if (!this.prepareApk(downloadInfo)) {
                    downloadInfo.setState(4);
                    if (getDownloadManager().updateApkPath(downloadInfo, true) >= 1) {
                        DownloadThreadDao.getInstance(context).deleteByAid(downloadInfo.getAid());
                        this.updateCache(downloadInfo, 4, true, true);
                    }
                    downloadInfo.addError(this.context.getString(R.string.toast_create_error),
                            AppSettings.getInstance(this.context).getNetworkState());
                    this.releaseSlot(downloadInfo.getAid());
                    DownloadManager2.getInstance(context).notifyPaused(downloadInfo, true);
                    this.startNextDownload();
                    return;
                }
                // pathChanged is 1 when prepareApk settled on a different path, such as the
                // cache-directory retry, and decides which columns are written later.
                pathChanged = !downloadInfo.getApkPath().equals(oldPath) ? 1 : 0;
            } else {
                pathChanged = 0;
            }
            // Wait until the other download of this app is gone
            while (DownloadManager2.getInstance(context).getDownload(downloadInfo.getAid()) != null) {
                try {
                    Thread.sleep(500L);
                    Logger.e("wait mutil url ");
                } catch (InterruptedException e) {
                }
            }
            // A request is made only when the entry has no URL; otherwise requestSent becomes 0
            // and the stored URL is used.
            if (StringUtils.isEmpty(downloadInfo.getDownloadUrl())) {
                boolean downgradeCheckEnabled = AppManager.getInstance(context)
                        .hasOlderVersion(downloadInfo.getPackageName(), downloadInfo.getVersionCode());
                DownloadRequestProtocol protocol = new DownloadRequestProtocol(
                        context, downloadInfo.getDescription());
                protocol.setPath(downloadInfo.getFilePath());
                InstalledAppInfo installedInfo = AppPrefs.getInstance(context)
                        .isDeltaUpdateAllowed(downloadInfo.getAid())
                        ? AppManager.getInstance(context).getInstalledAppInfo(downloadInfo.getPackageName())
                        : null;
                int ret = protocol.setRequestArgs(downloadInfo,
                        Integer.valueOf(downgradeCheckEnabled ? 1 : 0),
                        installedInfo, Integer.valueOf(downloadInfo.getPriority2()),
                        Integer.valueOf(downloadInfo.getRetryCount()),
                        Integer.valueOf(downloadInfo.getErrorType()),
                        Integer.valueOf(downloadInfo.getThreadCount()))
                        .setResponseArgs(downloadInfo).execute();

                // On failure progress and URL are reset and state 4 stored, through the DAO update
                // that matches pathChanged. 404 and 410 remove the task completely, including its
                // cache entry and apk files; other results only record a retry error.
                if (ret != 200) {
                    this.resetDownloadInfo(downloadInfo, true);
                    downloadInfo.setState(4);
                    int affectCount = pathChanged != 0
                            ? getDownloadManager().updateDownloadUrlAndPath(downloadInfo, true)
                            : getDownloadManager().updateTaskInfo(downloadInfo, true);
                    if (affectCount >= 1) {
                        this.updateCache(downloadInfo, 4, true, true);
                    }
                    if (ret != 410 && ret != 404) {
                        downloadInfo.addError(this.context.getString(R.string.network_retry),
                                AppSettings.getInstance(context).getNetworkState());
                    } else {
                        downloadInfo.addErrorInfo(ret,
                                this.context.getString(R.string.toast_software_removed_can_not_download), "",
                                AppSettings.getInstance(context).getNetworkState());
                        getDownloadManager().deleteWhere("aid=" + downloadInfo.getAid());
                        DownloadThreadDao.getInstance(context).deleteByAid(downloadInfo.getAid());
                        this.deleteCache(downloadInfo, true);
                        this.deleteApkFiles(downloadInfo.getApkPath());
                    }
                    this.releaseSlot(downloadInfo.getAid());
                    DownloadManager2.getInstance(context).notifyPaused(downloadInfo, true);
                    this.startNextDownload();
                    return;
                }
            } else {
                requestSent = 0;
            }
            // After a successful request the URL and path, or the task info, are written; without
            // a request only a changed path is written.
            if (requestSent != 0) {
                if (pathChanged != 0) {
                    getDownloadManager().updateDownloadUrlAndPath(downloadInfo, false);
                    getDownloadManager().updateDownloadUrlAndPath(downloadInfo, false);
                } else {
                    getDownloadManager().updateTaskInfo(downloadInfo, false);
                    getDownloadManager().updateTaskInfo(downloadInfo, false);
                }
            } else if (pathChanged != 0) {
                getDownloadManager().updateApkPath(downloadInfo, false);
                getDownloadManager().updateApkPath(downloadInfo, false);
            }
            AppManager.getInstance(context)
                    .setDirtyFlag(false);
            if (downloadInfo.getState() != 2) {
                Intent i = new Intent(context, SilentDaemonService.class);
                i.putExtra("EXTRA_DOWNLOAD_APP_ID", downloadInfo.getAid());
                i.putExtra("download", downloadInfo);
                this.context.startService(i);
            }
        }
    }

    /**
     * Zeroes start bytes and total size so the download starts over; reset true also clears the
     * URL, which makes syncDownload request a new one.
     */
    private void resetDownloadInfo(DownloadInfo downloadInfo, boolean reset) {
        downloadInfo.setStartBytes(0L);
        downloadInfo.setTotalSize(0L);
        if (reset) {
            downloadInfo.setDownloadUrl("");
        }
    }


    /**
     * Reads the map directly without loading the cache, so before the first load it finds nothing.
     * removeThreads is passed on as deleteCache's isSynced flag.
     */
    public boolean deleteById(long id, boolean removeThreads) {
        DownloadInfo downloadInfo = (DownloadInfo) downloadInfoById.get(id);
        if (downloadInfo == null) {
            Logger.e("DownloadInfo not found in cache!");
            return false;
        } else {
            return deleteCache(downloadInfo, removeThreads);
        }
    }

    /**
     * isSynced true confirms a delete: the entry leaves the pending-delete set, the list and the
     * map. isSynced false records a pending delete: the entry leaves the list but stays in the map
     * until confirmed. An entry that still has pending changes is instead dropped from list, map
     * and pending-insert set at once, and false is returned.
     */
    final boolean deleteCache(DownloadInfo downloadInfo, boolean isSynced) {
        if (downloadInfo == null) {
            Logger.w("DownloadInfo to delete cannot be null!");
            return false;
        }
        synchronized (lock) {
            if (isSynced) {
                if (preDeletedInfos.contains(downloadInfo)) {
                }
                preDeletedInfos.remove(downloadInfo);
                downloadList.remove(downloadInfo);
                downloadInfoById.remove(downloadInfo.getAid());
                Logger.i((new StringBuilder()).append("Cache data deleted, appId=").append(downloadInfo.getAid())
                        .append(", packageName=").append(downloadInfo.getPackageName())
                        .append(", state=").append(downloadInfo.getState()).toString());
            } else {
                if (!isSynced(downloadInfo)) {
                    Logger.e("Cannot delete a downloadInfo that is still not synchronized.");
                    downloadList.remove(downloadInfo);
                    downloadInfoById.remove(downloadInfo.getAid());
                    preInsertedInfos.remove(downloadInfo);
                    return false;
                }
                preDeletedInfos.add(downloadInfo);
                // The remove call sits inside this log message, so taking out the log line would
                // also keep the entry in the list.
                Logger.e((new StringBuilder()).append("ok ").append(downloadList.remove(downloadInfo)).toString());
                Logger.i((new StringBuilder()).append("Cache data pre-deleted, appId=").append(downloadInfo.getAid())
                        .append(", packageName=").append(downloadInfo.getPackageName())
                        .append(", state=").append(downloadInfo.getState()).toString());
            }
            return true;
        }
    }

    /**
     * Points the entry at a fresh ".go" file, deleting any file already at that path before
     * createNewFile; the path is set on the entry even when creation fails. An IOException sends a
     * MkdirFailureReportRequest and returns false.
     */
    private boolean prepareApkFile(DownloadInfo downloadInfo, boolean fallbackHidden) {
        String apkPath = getGoPath(getApkPath(downloadInfo.getAppName(), downloadInfo.getVersionName(),
                downloadInfo.getAid(), downloadInfo.getPackageName(), fallbackHidden));
        downloadInfo.setApkPath(apkPath);
        boolean apkCreated = false;
        try {
            File apkFile = new File(apkPath);
            apkFile.delete();
            apkCreated = apkFile.createNewFile();// 在对应路径下创建新的文件
            if (!apkCreated)
                AppStorage.reportDirCreateFailure(context, apkPath);
        } catch (IOException exception) {
            Logger.d(exception);
            new MkdirFailureReportRequest(context).setRequestArgs(new Object[]{exception.toString()}).execute();
            return false;
        }

        Logger.d((new StringBuilder()).append("apk path ").append(apkPath).toString());
        return apkCreated;
    }

    /**
     * Example: "/dir/Foo_1.2_42.apk" becomes "/dir/Foo_1.2_42.apk.go"; renameApkFile removes the
     * suffix once the download completes.
     */
    public String getGoPath(String path) {
        return (new StringBuilder()).append(path).append(".go").toString();
    }

    /**
     * The cache-directory retry happens only when the first attempt failed and its path lies on
     * external storage.
     */
    private boolean prepareApk(DownloadInfo downloadInfo) {
        // Try to create apk file at first
        boolean apkCreated = prepareApkFile(downloadInfo, false);

        if (!apkCreated
                && AppStorage.isInExternalStorage(downloadInfo.getApkPath())) {
            // Try a second time in the cache directory
            apkCreated = prepareApkFile(downloadInfo, true);
        }

        return apkCreated;
    }

    private boolean isApkReady(DownloadInfo downloadInfo) {
        return checkApkFile(downloadInfo, null);
    }

    /**
     * Looks for a finished apk at apkPath (or the computed path when null) and then at the legacy
     * path from getOldApkPath. A file counts only when its length equals the entry's file size and
     * verifyApk accepts it. The entry is disabled first, so it ends enabled only when a file
     * verifies.
     */
    private boolean checkApkFile(DownloadInfo downloadInfo, String apkPath) {

        if (downloadInfo != null) {
            downloadInfo.setEnabled(false);
            long fileLength = downloadInfo.getFileSize();

            if (apkPath == null) {
                // The computed path has no ".go" suffix, so only a finished, renamed file can
                // match.
                apkPath = getApkPath(downloadInfo.getAppName(),
                        downloadInfo.getVersionName(), downloadInfo.getAid(), downloadInfo.getPackageName());
            }
            if (apkPath == null) {
                return false;
            }

            String oldApkPath = getOldApkPath(downloadInfo.getPackageName(),
                    downloadInfo.getAid(), false);

            File apkFile = new File(apkPath);
            Logger.v((new StringBuilder()).append("Finding ").append(apkPath)
                    .append("[").append(fileLength).append("B]").toString());
            if (apkFile.exists() && apkFile.isFile()
                    && apkFile.length() == fileLength) {
                return verifyApk(downloadInfo, apkPath);
            }
            if (oldApkPath == null) {
                return false;
            }
            apkFile = new File(oldApkPath);

            Logger.v((new StringBuilder()).append("Finding(old) ").append(oldApkPath)
                    .append("[").append(fileLength).append("B]").toString());
            if (apkFile.exists()
                    && apkFile.isFile()
                    && apkFile.length() == fileLength) {
                return verifyApk(downloadInfo, oldApkPath);
            }
        }
        Logger.v("Apk not downloaded yet.");
        return false;
    }

    /**
     * Reads the archive's package info and requires the same package name and version code, and
     * the same version name unless the entry has none. On success the entry is enabled and its apk
     * path set to the file that matched.
     */
    private boolean verifyApk(DownloadInfo downloadInfo, String apkPath) {
        boolean apkReady = false;
        PackageInfo pkgInfo = context.getPackageManager()
                .getPackageArchiveInfo(apkPath, 0);
        if (pkgInfo != null && downloadInfo.getPackageName() != null
                && downloadInfo.getPackageName().equals(pkgInfo.packageName)
                && downloadInfo.getVersionCode() == pkgInfo.versionCode
                && (StringUtils.isEmpty(downloadInfo.getVersionName())
                || downloadInfo.getVersionName().equals(pkgInfo.versionName))) {
            apkReady = true;
        }
        if (apkReady) {
            Logger.v((new StringBuilder()).append("Apk already downloaded on ").append(apkPath)
                    .toString());
            downloadInfo.setEnabled(true);
            downloadInfo.setApkPath(apkPath);
        }
        return apkReady;
    }

    public String getApkPath(String appName, String appVersion, long id,
                             String appPackageName) {
        return getApkPath(appName, appVersion, id, appPackageName, false);
    }

    /**
     * Chooses the path from the cached entry's threadCount: 0 gives "<package hashCode>.theme" in
     * the skin directory, 4 the bare hashCode in the download path, 5 "<package>.apk" in the
     * plugin directory with fallbackHidden ignored, and anything else, including no cached entry,
     * the named apk in the download directory. fallbackHidden swaps in the cache directory. Each
     * branch creates a missing directory and reports when that fails.
     */
    public String getApkPath(String appName, String appVersion, long id,
                             String appPackageName, boolean fallbackHidden) {
        // Loads the cache when needed; the branch depends on the cached entry, not on the
        // arguments.
        DownloadInfo downloadInfo = getDownloadInfo(id);
        if (downloadInfo != null && downloadInfo.getThreadCount() == 0) {
            String apkDirPath = "";
            if (fallbackHidden)
                apkDirPath = AppStorage.getCacheDirPath(context);
            else
                apkDirPath = AppStorage.getSkinDirectory(context);
            File apkPathFile = new File(apkDirPath);
            if (!apkPathFile.exists()) {
                boolean dirCreateSuccess = apkPathFile.mkdirs();
                if (!dirCreateSuccess)
                    AppStorage.reportDirCreateFailure(context, apkDirPath);
            }
            String skinfile = (new StringBuilder())
                    .append(downloadInfo.getPackageName().hashCode())
                    .append(".theme").toString();
            // Directory and file name are joined without a separator, so the directory strings
            // must already end with one.
            return (new StringBuilder()).append(apkDirPath).append(skinfile)
                    .toString();
        }
        if (downloadInfo != null && downloadInfo.getThreadCount() == 4) {
            String apkDirPath = "";
            if (fallbackHidden)
                apkDirPath = AppStorage.getCacheDirPath(context);
            else
                apkDirPath = AppStorage.getDownloadPath(context);
            File apkPathFile = new File(apkDirPath);
            if (!apkPathFile.exists()) {
                boolean dirCreateSuccess = apkPathFile.mkdirs();
                if (!dirCreateSuccess)
                    AppStorage.reportDirCreateFailure(context, apkDirPath);
            }
            String skinfile = (new StringBuilder()).append("")
                    .append(downloadInfo.getPackageName().hashCode()).toString();
            return (new StringBuilder()).append(apkDirPath).append(skinfile)
                    .toString();
        }
        if (downloadInfo != null && downloadInfo.getThreadCount() == 5) {
            String pluginPathDir = AppStorage.getPluginDir(context);
            File pluginPathFile = new File(pluginPathDir);
            if (!pluginPathFile.exists()) {
                boolean dirCreateSuccess = pluginPathFile.mkdirs();
                if (!dirCreateSuccess)
                    AppStorage.reportDirCreateFailure(context, pluginPathDir);
            }
            String pluginPath = (new StringBuilder()).append(downloadInfo.getPackageName()).append(".apk").toString();
            Logger.d((new StringBuilder()).append("plugin path ").append(pluginPathDir).append(pluginPath).toString());

            return (new StringBuilder()).append(pluginPathDir).append(pluginPath)
                    .toString();
        }

        String apkDirPath = "";
        if (fallbackHidden)
            apkDirPath = AppStorage.getCacheDirPath(context);
        else
            apkDirPath = AppStorage.getDownloadDirectory(context);

        File apkPathFile = new File(apkDirPath);
        if (!apkPathFile.exists()) {
            boolean dirCreateSuccess = apkPathFile.mkdirs();
            if (!dirCreateSuccess)
                AppStorage.reportDirCreateFailure(context, apkDirPath);
        }
        // Example: appName "Foo", version "1.2", id 42 gives "Foo_1.2_42.apk"; in a cache
        // directory the name becomes "<package>_42.apk" instead.
        String apkFileName = (new StringBuilder()).append(appName)
                .append("_").append(appVersion).append("_").append(id).append(".apk")
                .toString();

        if (AppStorage.isInCacheDir(context, apkDirPath))
            apkFileName = (new StringBuilder()).append(appPackageName).append("_")
                    .append(id).append(".apk").toString();

        String apkFilePath = (new StringBuilder()).append(apkDirPath)
                .append(apkFileName).toString();
        Logger.d((new StringBuilder()).append("apk path ").append(apkFilePath)
                .toString());
        return apkFilePath;
    }

    /**
     * Legacy path, only for cached entries with threadCount 1: "<first argument>_<id>.apk" in the
     * download or cache directory, creating the directory when missing. checkApkFile passes the
     * package name as the first argument. Returns null for every other entry.
     */
    public String getOldApkPath(String appName, long id,
                                boolean fallbackHidden) {
        DownloadInfo downloadInfo = this.getDownloadInfo(id);
        if (downloadInfo != null && downloadInfo.getThreadCount() == 1) {
            String apkDirPath = "";
            if (fallbackHidden)
                apkDirPath = AppStorage.getCacheDirPath(context);
            else
                apkDirPath = AppStorage.getDownloadDirectory(context);
            File apkPathFile = new File(apkDirPath);
            if (!apkPathFile.exists()) {
                boolean dirCreateSuccess = apkPathFile.mkdirs();
                if (!dirCreateSuccess)
                    AppStorage.reportDirCreateFailure(context, apkDirPath);
            }

            String apkFileName = (new StringBuilder()).append(appName)
                    .append("_").append(id).append(".apk").toString();
            String apkFilePath = (new StringBuilder()).append(apkDirPath)
                    .append(apkFileName).toString();
            Logger.d((new StringBuilder()).append("apk path(old) ")
                    .append(apkFilePath).toString());
            return apkFilePath;
        } else {
            return null;
        }
    }

    /**
     * Starts at most one queued download; true when one was started.
     */
    final boolean startNextDownload() {
        return  startDownloads(1) == 1;
    }

    /**
     * Starts up to maxNum entries in state 2, scanning the list from its end. It stops at the
     * first candidate that fails the space checks or finds the slot held by another aid, skips
     * candidates that already hold it, and returns how many it started. Example: list [A:2, B:3,
     * C:2] with a free slot starts C, sets it to state 1 and queues DownloadStateUpdateTask.
     * Returns 0 when silent update is off or the gateway is blocked.
     */
    private int startDownloads(int maxNum) {
        if (!AppSettings.getInstance(context).isNewSilentUpdate()) {
            return 0;
        } else if (isGatewayBlocked()) {
            return 0;
        }
        int res = 0;
        if (maxNum == 0) {
            return res;
        }
        List list = getDownloadList();
        for (int i = list.size() - 1; i >= 0; i--) {
            DownloadInfo downloadInfo = (DownloadInfo) list.get(i);
            if (downloadInfo != null
                    && downloadInfo.getState() == 2) {
                if (!DownloadManager2.getInstance(context).hasEnoughSpace(
                        204800000L, false)
                        || !DownloadManager2.getInstance(context)
                        .hasEnoughSpace(
                                downloadInfo.getFileSize(), false)) {
                    break;
                }

                int slotState = acquireSlot(downloadInfo.getAid());
                if (slotState == 0)
                    continue;
                if (slotState != 1) {
                    break;
                }
                maxNum--;
                res++;
                updateCache(downloadInfo, 1,
                        true, false);
                PriorityTaskExecutor.executeAfter(new DownloadStateUpdateTask(
                        this, downloadInfo, 1),
                        downloadInfo.getAid());
                if (maxNum == 0)
                    return res;
            }
        }

        return res;
    }

    /**
     * Returns a copy, so callers can iterate while deletes change the cached list.
     */
    public List getDownloadList() {
        loadCache(false);
        return new ArrayList(downloadList);
    }

    /**
     * Deletes the file and its ".go" twin; ApkCacheManager drops the path only when the main file
     * was deleted. The non-short-circuit | makes both deletes run, and the result is true when
     * either succeeded.
     */
    private boolean deleteApkFiles(String path) {
        boolean deleted = false;
        if (path != null) {
            deleted = deleted | FileUtils.deleteFile(path);
            if (deleted) {
                ApkCacheManager.getInstance(context).removeApkSilently(path);
            }
        }

        String goPath = getGoPath(path);
        if (goPath != null) {
            deleted = deleted | FileUtils.deleteFile(goPath);
        }
        return deleted;
    }

    /**
     * Deletes only the first cached entry whose package name matches, then returns.
     */
    public void deleteByPackage(String pkgName) {
        List dlist = getDownloadList();
        if (dlist != null && dlist.size() > 0) {
            Iterator iterator = dlist.iterator();
            do {
                if (!iterator.hasNext()) {
                    break;
                }
                DownloadInfo downloadInfo = (DownloadInfo) iterator.next();
                if (downloadInfo.getPackageName().equals(pkgName)) {
                    deleteDownload(downloadInfo.getAid());
                    return;
                }
            } while (true);
        }
    }

    /**
     * Cancels with startNext true and the apk files removed.
     */
    public boolean deleteDownload(long id) {
        return cancelDownloadInfo(getDownloadInfo(id), true, true);
    }

    public boolean cancelDownload(long id, boolean removeFile) {
        return cancelDownloadInfo(getDownloadInfo(id), true, removeFile);
    }

    /**
     * Marks the entry as pending delete, then queues DownloadCompleteTask. The state is read
     * before deleteCache so the task learns whether the entry was in state 1; startNext and
     * removeApkFiles are passed through.
     */
    private boolean cancelDownloadInfo(DownloadInfo downloadInfo,
                                       boolean startNext, boolean removeApkFiles) {
        if (downloadInfo == null) {
            return false;
        }
        boolean isPaused = false;
        int defaultState = downloadInfo.getState();
        deleteCache(downloadInfo, false);

        if (1 == defaultState) {
            isPaused = true;
        }

        PriorityTaskExecutor.executeAfter(new DownloadCompleteTask(this,
                downloadInfo, isPaused, removeApkFiles, startNext), downloadInfo.getAid());
        return true;
    }

    @Override
    public void onDownloadStart(DownloadInfo downloadInfo) {
        this.getDownloadManager().insert(downloadInfo);
    }

    @Override
    public void onDownloadPause(DownloadInfo downloadInfo) {
        this.getDownloadManager().updateRange(downloadInfo);
    }

    /**
     * Sets state 3 first as a pending change and, once the row update matches, as a confirmed one,
     * and frees the slot in between. The pending update is refused while the entry has unconfirmed
     * changes; the confirmed update applies regardless.
     */
    @Override
    public void onDownloadResume(DownloadInfo downloadInfo) {
        updateCache(downloadInfo, 3, true, false);
        releaseSlot(downloadInfo.getAid());
        int ret = this.getDownloadManager().updateIntWithArgs(
                "download_state", 3, "aid",
                new Object[]{Long.valueOf(downloadInfo.getAid())});
        if (ret >= 1) {
            updateCache(downloadInfo, 3, true,
                    true);
        }
    }


    /**
     * Finishes a download while holding the per-aid lock. When resumeSupported is set (delta mode
     * from startDownload) it checks space, stores state 9 and applies the patch, and a failure
     * leaves state 8 or 4. On success, or for a full download, it renames the ".go" file, stores
     * state 5, deletes the task, frees the slot and starts the next download. Every return path
     * calls unlockDownload, and any new early return must do the same.
     */
    @Override
    public void onDownloadFinish(DownloadInfo downloadInfo) {
        this.lockDownload(downloadInfo.getAid());
        boolean silentMode = downloadInfo.isResumeSupported();

        if (silentMode) {
            String apkPath = (new StringBuilder())
                    .append(downloadInfo.getApkPath()).append(".tmp").toString();
            // Only external storage is checked; when free space is below the target apk size the
            // row gets state 8 and listeners get notifyCreated instead of notifyCompleted.
            if (AppStorage.isInExternalStorage(apkPath)
                    && DeviceInfo.getFreeSpace() < downloadInfo.getFileSize()) {
                int ret = getDownloadManager().updateIntWithArgs(
                        "download_state", 8, "aid",
                        new Object[]{Long.valueOf(downloadInfo.getAid())});
                if (ret > 0) {
                    this.updateCache(downloadInfo,
                            8, true, true);
                }
                releaseSlot(downloadInfo.getAid());
                startNextDownload();
                DownloadManager2.getInstance(context).notifyCreated(
                        downloadInfo, true);
                if (AppManager.getInstance(context).isCurrentMarketUpdate(
                        downloadInfo.getAid())) {
                    NotificationHelper.getInstance(context)
                            .cancelMarketUpdateNotification();
                    int updateVersion = downloadInfo.getVersionCode();
                    SerialTaskExecutor.execute(new PushCountTask(this,
                            updateVersion));
                }
                unlockDownload(downloadInfo.getAid());
                return;
            }

            // State 9 is stored before patching starts.
            int ret = getDownloadManager().updateIntWithArgs("download_state",
                    9, "aid", new Object[]{Long.valueOf(downloadInfo.getAid())});
            if (ret > 0) {
                this.updateCache(downloadInfo, 9,
                        true, true);
            }

            // Apply the delta patch to the installed apk
            InstalledAppInfo installedInfo = AppManager
                    .getInstance(context).getInstalledAppInfo(
                            downloadInfo.getPackageName());
            // A non-null message means the patch failed; null means the target apk is at the
            // entry's apk path.
            String errMsg = this.applyPatch(installedInfo, downloadInfo);
            if (errMsg != null) {
                Logger.e(errMsg);
                downloadInfo.setErrorType(7);
                downloadInfo.addError(errMsg, AppSettings.getInstance(context).getNetworkState());
                // Copied before the reset so notifyPaused still sees the URL and sizes the task
                // used.
                DownloadInfo oldDownloadInfo = downloadInfo.copy();
                // Clearing resumeSupported means a later completion of this entry takes the
                // full-download path unless the flag is set again.
                resetDownloadState(downloadInfo);
                downloadInfo.setState(4);
                // The reset URL and sizes are written with the task info; thread rows are deleted
                // and the cache confirmed only when the update matched a row.
                ret = getDownloadManager().updateTaskInfo(downloadInfo, true);
                if (ret > 0) {
                    DownloadThreadDao.getInstance(context)
                            .deleteByAid(downloadInfo.getAid());
                    this.updateCache(downloadInfo,
                            4, true, true);
                }
                releaseSlot(downloadInfo.getAid());
                startNextDownload();
                DownloadManager2.getInstance(context).notifyPaused(
                        oldDownloadInfo, true);
                unlockDownload(downloadInfo.getAid());
                return;
            }
        }
        // Reached for full downloads and for successful patches.
        renameApkFile(downloadInfo);

        int ret = getDownloadManager().updateIntWithArgs("download_state",
                5, "aid", new Object[]{Long.valueOf(downloadInfo.getAid())});
        if (ret > 0) {
            this.updateCache(downloadInfo, 5, true,
                    true);
            DownloadManager2.getInstance(context).onDownloadRestart(
                    downloadInfo);
            this.deleteDownload(downloadInfo.getAid());
        }
        releaseSlot(downloadInfo.getAid());
        startNextDownload();
        // For threadCount 0, AppManager.removePackage is called and, when a row for the aid still
        // exists, its thread rows and cache entry are removed.
        if (downloadInfo.getThreadCount() == 0) {
            AppManager.getInstance(context).removePackage(
                    downloadInfo.getPackageName(), true);
            if (getDownloadManager().countWhere("aid", Long.valueOf(downloadInfo.getAid())) >= 1) {
                DownloadThreadDao.getInstance(context)
                        .deleteByAid(downloadInfo.getAid());
                deleteById(downloadInfo.getAid(), true);
            }
        }
        DownloadManager2.getInstance(context).notifyCompleted(downloadInfo, true);
        if (AppManager.getInstance(context).isCurrentMarketUpdate(downloadInfo.getAid())) {
            NotificationHelper.getInstance(context)
                    .cancelMarketUpdateNotification();
            int updateVersion = downloadInfo.getVersionCode();
            SerialTaskExecutor.execute(new PushCountResetTask(this,
                    updateVersion));
        }
        unlockDownload(downloadInfo.getAid());

        // Runs after the lock is released; threadCount 0 and 5 paths are not added to
        // ApkCacheManager.
        if (downloadInfo.getThreadCount() != 0
                && downloadInfo.getThreadCount() != 5) {
            ApkCacheManager.getInstance(context).addApk(
                    downloadInfo.getApkPath());
        }
    }

    /**
     * Like resetDownloadInfo(…, true), but also clears resumeSupported.
     */
    private void resetDownloadState(DownloadInfo downloadInfo) {
        downloadInfo.setStartBytes(0L);
        downloadInfo.setTotalSize(0L);
        downloadInfo.setDownloadUrl("");
        downloadInfo.setResumeSupported(false);
    }

    /**
     * Changes the row and cache only for entries in state 1: error types 3 and 11 reset progress
     * and URL, type 7 also clears the delta flag and keeps a copy for the notification, and other
     * types just store state 4. In every case the slot is released, DownloadManager2 notified,
     * event 1 reported and the next queued download started.
     */
    @Override
    public void onDownloadFailed(DownloadInfo downloadInfo) {
        DownloadInfo oldDownloadInfo = null;
        if (1 == downloadInfo.getState()) {
            if (downloadInfo.getErrorType() == 3
                    || downloadInfo.getErrorType() == 11) {
                resetDownloadInfo(downloadInfo, true);
                downloadInfo.setState(4);
                int ret = getDownloadManager().updateTaskInfo(downloadInfo, true);
                if (ret > 0) {
                    DownloadThreadDao.getInstance(context).deleteByAid(downloadInfo.getAid());
                    this.updateCache(downloadInfo, 4, true, true);
                }
            } else if (downloadInfo.getErrorType() == 7) {
                oldDownloadInfo = downloadInfo.copy();
                resetDownloadState(downloadInfo);
                downloadInfo.setState(4);

                int ret = getDownloadManager().updateTaskInfo(downloadInfo, true);
                if (ret > 0) {
                    DownloadThreadDao.getInstance(context).deleteByAid(downloadInfo.getAid());
                    this.updateCache(downloadInfo,
                            4, true, true);
                }
            } else {
                int ret = getDownloadManager().updateIntWithArgs(
                        "download_state", 4, "aid",
                        new Object[]{Long.valueOf(downloadInfo.getAid())});
                if (ret > 0) {
                    this.updateCache(downloadInfo,
                            4, true, true);
                }
            }
        }
        releaseSlot(downloadInfo.getAid());
        DownloadManager2.getInstance(context).notifyPaused(
                oldDownloadInfo != null ? oldDownloadInfo : downloadInfo, true);
        NetworkClient.getInstance(context).reportEvent(1, new Object[0]);
        startNextDownload();
    }

    /**
     * Creates the aid's lock on first use under the map's monitor, then blocks outside that
     * monitor, so waiting on one aid doesn't keep other aids from reaching their locks.
     */
    public void lockDownload(long id) {
        ReentrantLock lock;
        synchronized (idLocks) {
            lock = (ReentrantLock) idLocks.get(id);
            if (lock == null) {
                lock = new ReentrantLock();
                idLocks.put(id, lock);
            }
        }
        lock.lock();
    }

    /**
     * Must run on the thread that called lockDownload, because ReentrantLock.unlock throws
     * IllegalMonitorStateException for a thread that doesn't hold it. An aid that was never locked
     * is ignored.
     */
    public void unlockDownload(long id) {
        synchronized (idLocks) {
            ReentrantLock lock = (ReentrantLock) idLocks.get(id);
            if (lock == null) {
                return;
            } else {
                lock.unlock();
                return;
            }
        }
    }


    /**
     * Rebuilds the full apk from the installed app's publicSourceDir and the downloaded delta at
     * the entry's apk path, writing "<apkPath>.tmp" first. When the file at apkPath already has
     * the target size, it is taken as patched and null is returned. Returns a message when the
     * installed app is missing, the patch throws, or the output is missing or the wrong size.
     */
    private String applyPatch(
            InstalledAppInfo installedInfo,
            DownloadInfo download) {
        String errMsg = null;
        String apkPath = download.getApkPath();
        if (FileUtils.getFileLength(apkPath) == download.getFileSize()) {
            Logger.e(" Silent other thread had PatchDelta! "
                    + download.getAppName());
        } else {
            Logger.i(">>> Silent doPatchDelta installed:" + installedInfo + ", apkPath "
                    + apkPath);
            if (installedInfo != null
                    && installedInfo.getApplicationInfo() != null
                    && installedInfo.getApplicationInfo().publicSourceDir != null) {
                String oldApkPath = installedInfo.getApplicationInfo().publicSourceDir;
                String newApkPath = download.getApkPath() + ".tmp";
                File newApkFile = new File(newApkPath);
                if (newApkFile.exists()) {
                    newApkFile.delete();
                }
                try {
                    // Arguments are old apk, output file and patch file; any Throwable is caught
                    // and its message kept.
                    BSDiff.applyPatch(oldApkPath, newApkPath, apkPath);
                    errMsg = null;
                } catch (Throwable e) {
                    errMsg = e.getMessage();
                }
                // A missing or wrong-size output sets a message only when none is set, while an
                // output of the right size clears any message, even one from an exception.
                if (!newApkFile.exists()) {
                    if (errMsg == null) {
                        errMsg = (new StringBuilder())
                                .append("NewFile ").append(newApkPath)
                                .append(" cannot be found after patch!")
                                .toString();
                    }
                } else if (newApkFile.length() != download.getFileSize()) {
                    if (errMsg == null) {
                        errMsg = (new StringBuilder())
                                .append("NewFile ").append(newApkPath)
                                .append(" size ").append(newApkFile.length()).append(", expected ").append(download.getFileSize())
                                .toString();
                    }
                } else {
                    errMsg = null;
                }
                // Whatever the outcome, the delta file is deleted and the .tmp file renamed onto
                // apkPath.
                File oldApkFile = new File(apkPath);
                oldApkFile.delete();
                newApkFile.renameTo(oldApkFile);
            } else {
                errMsg = (new StringBuilder()).append("Installed ")
                        .append(download.getPackageName())
                        .append(" cannot be found now!").toString();
            }

        }
        return errMsg;
    }

    /**
     * Removes the ".go" suffix once a download is complete. A file name containing "_" just loses
     * the suffix; other names, such as "12345.theme.go", take the path getApkPath computes now.
     * Any file at the target is deleted first, and after a successful rename the row and the
     * cached entry get the new path.
     */
    private void renameApkFile(DownloadInfo downloadInfo) {
        String apkPath = downloadInfo.getApkPath();
        if (apkPath.endsWith(".go")) {
            File tempApkFile = new File(apkPath);
            String apkFileName = apkPath
                    .substring(apkPath.lastIndexOf('/') + 1);

            if (apkFileName.contains("_")) {
                apkPath = apkPath.substring(0, apkPath.length()
                        - ".go".length());
            } else {
                apkPath = getApkPath(downloadInfo.getAppName(),
                        downloadInfo.getVersionName(), downloadInfo.getAid(),
                        downloadInfo.getPackageName());
                Logger.v((new StringBuilder())
                        .append("Rename old path to ").append(apkPath)
                        .toString());
            }
            File newApkFile = new File(apkPath);


            if (newApkFile.exists()) {
                newApkFile.delete();
            }

            if (tempApkFile.renameTo(newApkFile)) {
                if (getDownloadManager().updateStringWithArgs("apk_path",
                        apkPath, "aid", new Object[]{Long.valueOf(downloadInfo.getAid())}) > 0) {
                    DownloadInfo cachedInfo = (DownloadInfo) downloadInfoById
                            .get(downloadInfo.getAid());
                    if (cachedInfo != null) {
                        cachedInfo.setApkPath(apkPath);
                    }
                }
            }
        }

        // Mode 604 gives the owner read and write access and others read access to files in the
        // cache directory.
        if (AppStorage.isInCacheDir(context, apkPath)) {
            FileUtils.setPermissions(apkPath, "604");
        }

    }

    /**
     * True when the current Wi-Fi gateway, formatted as a dotted IPv4 address, matches an entry of
     * the AppPrefs gateway list; false when there is no DHCP info.
     */
    private boolean isGatewayBlocked() {
        boolean isGatewayBlocked = false;
        WifiManager wifiManager = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
        if (dhcpInfo != null) {
            String gatewayIp = Formatter.formatIpAddress(dhcpInfo.gateway);
            String[] gateways = AppPrefs.getInstance(context)
                    .getWifiApGateway();
            for (int i = 0; i < gateways.length; i++) {
                if (gateways[i].equals(gatewayIp)) {
                    isGatewayBlocked = true;
                    break;
                }
            }
        }
        return isGatewayBlocked;
    }

    /**
     * Writes state 3 to every row in state 1, 2 or 9, in the database only; the cache keeps its
     * old states until it is reloaded.
     */
    public void clearDownloadingState() {
        HideDownloadDao hideDownloadDao = HideDownloadDao.getInstance(context);

        hideDownloadDao.updateInt("download_state",
                3, "download_state IN (1,2,9)");
    }
}
