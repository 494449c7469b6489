/*
 * Assembles the home page from three requests run as one batch: recommend items, featured extent
 * groups whose empty slots are null, and a page of extent depot apps used as backups. Featured
 * slots are filled in order with backups that are unique and not installed. Slots that stay empty
 * are recorded by extent and position. A serial background task then requests extent depot and
 * all-depot pages, up to twenty rounds, inserting apps at those positions. A cached payload
 * written by buildCacheJson is restored instead when present. The result, recommend and banner
 * lists are shared under lock, and finished lists go to fillListener and the cache file.
 */
package unnamed;

import android.content.Context;

import com.priravan.market.control.AppManager;
import com.priravan.market.model.AppInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Get the home data,use the first 'Recommend' data and the second 'Extent' data.
 */
public class HomeRecommendRequest extends BatchCallRequest implements EventSink {
    /**
     * Maps an extent id to its backup apps. Apps are consumed from the head of each list as slots
     * are filled or skipped.
     */
    private Map<CharSequence, List<AppInfo>> extentAppsById = new HashMap<CharSequence, List<AppInfo>>();
    /**
     * Holds extents whose depot returned fewer than 10 apps or nothing at all. Empty slots of
     * these extents fall back to the all-depot pool.
     */
    private Set<String> shortExtentIds = new HashSet<String>();
    /**
     * Lists extents with unfilled slots, in the order their first empty slot was met. It is kept
     * in step with the keys of pendingFillPositions.
     */
    private List<String> pendingExtentIds = new LinkedList<String>();
    /**
     * Holds package names already placed by a fill, checked by addIfUnique to keep one entry per
     * package across all rounds.
     */
    private List<String> filledPackages = new LinkedList<String>();
    /**
     * Maps an extent id to the positions in the combined result list that still wait for an app,
     * in ascending order.
     */
    Map<CharSequence, List<Integer>> pendingFillPositions = new HashMap<CharSequence, List<Integer>>();
    /**
     * Records, per featured extent, whether installed apps must be skipped when filling its slots.
     */
    private Map<CharSequence, Boolean> extentFilterFlags = new HashMap<CharSequence, Boolean>();
    List<AppDownloadState> recommendList = new LinkedList<AppDownloadState>();
    private List<SelectableGroup> featuredExtents = new LinkedList<SelectableGroup>();
    private List<SelectableGroup> depotExtents = new LinkedList<SelectableGroup>();
    private List<AppInfo> backupApps = new LinkedList<AppInfo>();
    List<AppInfo> resultList = new LinkedList<AppInfo>();
    private AppManager appManager;
    private String requestTag;
    /**
     * Offset of the next extent depot page. It moves by 10 after each non-empty page.
     */
    private int requestOffset = 0;
    /**
     * Offset of the next all-depot page. It moves by 20 after each full page.
     */
    private int backupOffset = 0;
    /**
     * Counts fillBackup calls. Once it reaches 20, further rounds stop.
     */
    private int backupRequestCount;
    /**
     * Set by storeExtentApps when the last depot response held no groups. The next round then asks
     * only the all depot.
     */
    private boolean extentDepotEmpty = false;
    /**
     * Set when an all-depot page came back with fewer than 20 apps. The all depot is then not
     * requested again.
     */
    private boolean allDepotExhausted = false;
    boolean usingCache = false;
    private boolean fillCompleted = false;
    EventSink fillListener;
    /**
     * Guards resultList, recommendList and bannerList, which are filled here and read from the
     * background fill and listener paths.
     */
    Object lock = new Object();
    List bannerList = new ArrayList();
    /**
     * Receives the BANNER string from HomeExtentAdRequest and serves as the base object for every
     * cache payload.
     */
    private JSONObject cacheJson = new JSONObject();


    public HomeRecommendRequest(Context context) {
        super(context);
        appManager = AppManager.getInstance(context);
    }

    /**
     * Sets the receiver of filled lists. It is used by onEvent and by FillBackupCallback when the
     * background fill returns.
     */
    public void setListener2(EventSink eventSink) {
        fillListener = eventSink;
    }

    /**
     * Builds the three sub-requests and executes them as one batch. The sub-requests are also the
     * batch's response arguments, so parseResponse and onEvent can read each one's own result
     * code. After execute returns, the current lists are copied into the caller's lists under
     * lock, and the batch code is returned.
     */
    public int loadRecommend(List outRecommend,
                             List outResults, List outBanner,
                             String tag) {
        // These flags are reset so that a cache flag or finished fill from an earlier load does
        // not carry over.
        usingCache = false;
        fillCompleted = false;
        requestTag = tag;

        GetRecommendNewTask getRecommendNewTask = new GetRecommendNewTask(context);
        getRecommendNewTask.setPath(tag);
        getRecommendNewTask.setRequestArgs().setResponseArgs(recommendList);

        HomeExtentAdRequest itExtentAdTask = new HomeExtentAdRequest(context);
        itExtentAdTask.setPath(tag);
        itExtentAdTask.setRequestArgs().setResponseArgs(featuredExtents, bannerList, cacheJson);

        ExtentDepotRequest depotTask = new ExtentDepotRequest(context);
        depotTask.setPath(requestTag);
        // Requests one depot page of 10 apps. The same 10 is the threshold below which
        // storeExtentApps marks an extent short.
        depotTask.setRequestArgs(requestOffset, 10).setResponseArgs(depotExtents);

        // Registering this object as listener makes onEvent run the same fill logic when the batch
        // reports an event.
        setListener(this);
        int result = setRequestArgs(getRecommendNewTask, itExtentAdTask, depotTask).setResponseArgs(
                getRecommendNewTask, itExtentAdTask, depotTask).execute();

        synchronized (lock) {
            if (recommendList != null) {
                outRecommend.addAll(recommendList);
            }
            if (resultList != null) {
                outResults.addAll(resultList);
            }
            if (bannerList != null) {
                outBanner.addAll(bannerList);
            }
        }
        return result;
    }

    @Override
    protected JSONObject addRequestParams(JSONObject params, Object[] requestArgs)
            throws JSONException {
        return super.addRequestParams(params, requestArgs);
    }

    @Override
    protected int parseResponse(int resultCode, JSONObject jsonObject, Object[] responseArgs)
            throws JSONException {
        // buildCacheJson sets FLG to true, so a true FLG is read as a cached home payload rather
        // than a network response.
        if (jsonObject != null && jsonObject.optBoolean("FLG")) {
            Logger.warn("[home] use cache data!");
            Object[] data = parseCacheJson(jsonObject);

            // parseCacheJson returns a three-element array for any non-null input, so the
            // three-list branch also restores the banners.
            if (data != null) {
                if (data.length == 3) {
                    applyCache((List<AppDownloadState>) data[0],
                            (List<AppInfo>) data[1],
                            (List) data[2]);
                    usingCache = true;
                } else if (data.length == 2) {
                    applyCache((List<AppDownloadState>) data[0],
                            (List<AppInfo>) data[1], null);
                    usingCache = true;
                }
            } else {
                Logger.debug("Did not find the recommended cache data!");
            }
            // The code is forced to 200 even when no cache data was found. Callers then see
            // success and the lists stay as they were.
            resultCode = 200;
        } else {
            Logger.warn("[home] use net data!");
            resultCode = super.parseResponse(resultCode, jsonObject, responseArgs);
            if (200 == resultCode) {
                // A non-empty depot page moves the offset by one page, so the next depot request
                // starts after it.
                if (depotExtents.size() > 0) {
                    requestOffset += 10;
                }

                // Only the first two sub-requests are checked: recommend and featured extents. A
                // failure there replaces the code and skips filling. A failed depot request does
                // not.
                CachedRequest resultItem = findValidResponse(
                        responseArgs, 0, 2);
                if (resultItem != null) {
                    resultCode = resultItem.resultCode;
                } else if (!usingCache) {
                    synchronized (lock) {
                        resultList.clear();
                        resultList
                                .addAll(fillFromExtents(featuredExtents, depotExtents));
                    }
                }
            }
        }
        return resultCode;
    }

    private void applyCache(List<AppDownloadState> recommend, List<AppInfo> depots,
                            List banners) {
        synchronized (lock) {
            recommendList.clear();
            recommendList.addAll(recommend);

            resultList.clear();
            resultList.addAll(depots);

            if (banners != null) {
                bannerList.clear();
                bannerList.addAll(banners);
            }
        }
    }

    /**
     * Returns the first request in the range whose result code is a failure, or null if none failed.
     */
    private CachedRequest findValidResponse(Object[] results, int
            start, int count) {

        // Returns null when there are too few entries, which callers treat the same as no failure.
        if (results == null || results.length < start + count) {
            Logger.warn("[getServerErrorProt] use the null or overrange params!");
            return null;
        }

        CachedRequest resutRequest;

        // With start 0, as both callers pass, indices 0 to count-1 are checked; for count 2, that
        // means 0 and 1.
        for (int i = start; i < count; i++) {
            resutRequest = (CachedRequest) results[i];
            if (isFailureCode(resutRequest.resultCode)) {
                return resutRequest;
            }
        }
        return null;
    }

    @Override
    protected boolean useCache() {
        return true;
    }

    @Override
    protected String buildKey(Object... requestArgs) {
        // The key depends only on the version, for example "HOME_RECOMMEND_APP_LIST_V2", so every
        // argument set shares one cache entry.
        return "HOME_RECOMMEND_APP_LIST_V" + getVersion();
    }

    @Override
    protected int getVersion() {
        return 2;
    }

    @Override
    protected CacheStore createCacheEntry(Object... requestArgs) {
        // Writes go through HomeRecommendCacheSaver, which ignores the string it is given. It
        // serializes the current lists with buildCacheJson instead.
        return new HomeRecommendCacheSaver(this, context,
                buildKey(requestArgs));
    }

    /**
     * Builds the cache JSON from the recommend items and the filled extent apps.
     */
    String buildCacheJson(List<AppDownloadState> recommends, List<AppInfo> apps, List banners) {
        String result = null;
        // Returns null when either list is null, so nothing is built from a missing list.
        if (apps != null && recommends != null) {
            JSONObject json;
            try {
                // Starts from a copy of cacheJson made by a string round trip. This keeps its
                // BANNER string without changing cacheJson itself.
                json = new JSONObject(cacheJson.toString());
            } catch (JSONException e) {
                json = new JSONObject();
            }
            try {
                synchronized (lock) {
                    json.put("FLG", true);
                    json.put("KEY", getKey());
                    // CODE 204 marks a payload with no apps and no recommend items; anything else
                    // is stored as 200.
                    if (apps.size() <= 0 && recommends.size() <= 0) {
                        json.put("CODE", 204);
                    } else {
                        json.put("CODE", 200);
                    }
                    JSONArray recommendArray = new JSONArray();
                    json.put("RECOMMEND_DATA", recommendArray);
                    for (AppDownloadState recommend : recommends) {
                        if (recommend != null) {
                            JSONArray row = new JSONArray();
                            // Slots 0 to 8 are positional. parseCacheJson later hands each row to
                            // GetRecommendNewTask.parseGroupItem.
                            row.put(recommend.getStatus());
                            row.put(recommend.getPath());
                            row.put(recommend.getMd5());
                            row.put(recommend.getSignature());
                            row.put(recommend.getFileSize()).put(recommend.getRecords())
                                    .put(recommend.getProgress()).put(recommend.getUrl());
                            row.put(recommend.getTimestamp());
                            recommendArray.put(row);
                            // An app item stores the app itself in place of its data.
                            if (recommend.getStatus() == 1 && recommend.getAppInfo() != null) {
                                // Replacing slot 6 after the row was added still changes the
                                // stored row, because recommendArray holds the same object.
                                row.put(6, appInfoToJson(recommend.getAppInfo()));
                            }
                        }
                    }
                    JSONArray appArray = new JSONArray();
                    json.put("DATA", appArray);
                    for (AppInfo app : apps) {
                        if (app != null) {
                            appArray.put(appInfoToJson(app));
                        }
                    }
                }
            } catch (Exception e) {
                // Any failure is only logged. Whatever was put into the JSON so far is still
                // serialized and returned.
                Logger.logException(e);
            }
            result = json.toString();
        }
        return result;
    }

    /**
     * Fixed positional layout that parseCacheJson reads back through AppListRequest2.parseAppInfo,
     * so slots must keep their order. Stars are stored doubled, e.g. 3.5 as 7.0; slot 27 joins
     * download status and priority, e.g. "2,5".
     */
    private JSONArray appInfoToJson(AppInfo info) throws JSONException {
        JSONArray array = new JSONArray();
        array.put(0, info.getAid()).put(1, info.getIconUrl()).put(2, info.getAppName())
                .put(3, info.getAppStars() * 2.0F)
                .put(4, String.valueOf(info.getCommentsNumber())).put(5, info.getAuthor())
                .put(6, info.getAppPay()).put(7, info.getPackageName()).put(8, info.getSafeState())
                .put(9, info.getFileSize()).put(10, info.getAppCategoryId())
                .put(11, String.valueOf(info.getDownloadNumber())).put(12, info.getIntegrateUrl())
                .put(13, info.getVersionCode());
        array.put(14, info.getVersionName());
        array.put(15, info.getAppPromulgateTime());
        array.put(16, tagsToJson(info));
        // Slot 20 stores the official flag as 1 or 0. Slots 24 to 26 always hold null, 0 and null.
        array.put(17, info.getProductType()).put(18, info.getCornerIconUrl()).put(19, info.getSignature())
                .put(20, !info.isOfficial() ? 0 : 1).put(21, info.getOfficialIconUrl())
                .put(22, info.getFileType()).put(23, info.getBriefDescription()).put(24, null).put(25, 0)
                .put(26, null)
                .put(27, info.getDownloadStatus() + "," + info.getPriority());
        return array;
    }

    public static JSONArray tagsToJson(AppInfo info) {
        // An app without labels yields an empty array rather than null.
        JSONArray array = new JSONArray();
        List tags = info.getAppLabels();
        if (tags != null) {
            for (String tag : (List<String>) tags) {
                array.put(tag);
            }
        }
        return array;
    }

    private Object[] parseCacheJson(JSONObject json) {
        Object[] result = null;
        if (json == null) {
            Logger.warn("[parseCacheJSONstr] with the null param!");
        } else {
            List recommends = new LinkedList();
            // A missing section reads as an empty string and fails to parse. The error is logged,
            // that list stays empty or partial, and the other sections are still read.
            String recommendStr = json.optString("RECOMMEND_DATA");
            try {
                JSONArray array = new JSONArray(recommendStr);
                for (int i = 0; i < array.length(); i++) {
                    recommends.add(GetRecommendNewTask.parseGroupItem(array.getJSONArray(i)));
                }
            } catch (JSONException e) {
                Logger.logException(e);
            }
            List apps = new LinkedList();
            String appsStr = json.optString("DATA");
            try {
                JSONArray array = new JSONArray(appsStr);
                for (int i = 0; i < array.length(); i++) {
                    apps.add(AppListRequest2.parseAppInfo(array.getJSONArray(i)));
                }
            } catch (JSONException e) {
                Logger.logException(e);
            }
            ArrayList banners = new ArrayList();
            String bannerStr = json.optString("BANNER");
            try {
                AppListRequest2.parseLaunchItems(bannerStr, banners, false, null, context);
            } catch (JSONException e) {
                Logger.logException(e);
            }
            result = new Object[]{recommends, apps, banners};
        }
        return result;
    }

    private List<AppInfo> fillFromExtents(List<SelectableGroup> featuredExtents,
                                          List<SelectableGroup> depotExtent) {
        // Depot groups are stored without requested ids, so an extent absent from this depot page
        // is not marked short here.
        storeExtentApps(depotExtent, null);
        List<AppInfo> results = new LinkedList<AppInfo>();
        boolean newedPos;

        // pos counts every slot of every featured extent, including removed placeholders. It is
        // therefore the index the slot has in the final combined list.
        int pos = 0;
        List<AppInfo> items;
        List<AppInfo> backUpItems;
        AppInfo item;
        for (SelectableGroup featuredExtent : featuredExtents) {
            items = featuredExtent.getItems();
            String extentId = featuredExtent.getName();
            extentFilterFlags.put(extentId, featuredExtent.isSelected());
            backUpItems = extentAppsById.get(extentId);
            if (items != null) {
                for (int i = 0; i < items.size(); i++) {
                    item = items.get(i);
                    if (item == null) {
                        newedPos = false;
                        // Backups are taken from the head of the extent's list and removed whether
                        // used or not. Nulls, installed apps in filtering extents, and duplicates
                        // are dropped for good.
                        while (backUpItems != null && backUpItems.size() > 0) {
                            AppInfo backupItem = backUpItems.remove(0);
                            if (backupItem == null) {
                                continue;
                            }
                            if (featuredExtent.isSelected()
                                    && appManager.hasVersion(backupItem.getPackageName(), backupItem.getVersionCode(), true)) {
                                continue;
                            }
                            // Appending is correct because slots are visited in order. Any earlier
                            // slot left empty is inserted later at its recorded position.
                            if (addIfUnique(results, backupItem, results.size())) {
                                newedPos = true;
                                Logger.info("[home] Fill " + backupItem.getAppName()
                                        + " at extentid: " + extentId + " position:" + pos);
                                break;
                            } else {
                                Logger.debug("repeat item: " + backupItem.getAppName() + " at extentid: " + extentId + "  in extent depot!");
                            }
                        }

                        if (!newedPos) {
                            Logger.debug("no find backup app can be filled at extentid: " + extentId
                                    + " position:" + pos + ", after filter the app:"
                                    + (item == null ? "null" : item.getAppName()));
                            List<Integer> batchs;
                            if (!pendingFillPositions.containsKey(extentId)) {
                                batchs = new LinkedList<Integer>();
                                pendingFillPositions.put(extentId, batchs);
                                pendingExtentIds.add(extentId);
                            }
                            pendingFillPositions.get(extentId).add(pos);
                            // Removing the placeholder and stepping i back revisits the item that
                            // shifted into index i. For example, with items [x, null, y] and no
                            // backups, x gives results [x], pos 1 is recorded, and y is appended
                            // at pos 2. A later fill at index 1 yields [x, b, y].
                            items.remove(i--);
                        }
                    } else {
                        results.add(item);
                    }
                    pos++;
                }
            }
        }

        if (pendingFillPositions.size() > 0) {
            LinkedList<AppInfo> list = new LinkedList<AppInfo>();
            // Pending slots are handed to a serial background task. It copies the returned results
            // into a new list and runs fillBackup on it, and FillBackupCallback then publishes and
            // caches that list. The list returned here still lacks those slots.
            SerialTaskExecutor.executeWithCallback(
                    new FillBackupTask(this, list, results),
                    new FillBackupCallback(this, list));
        } else {
            fillCompleted = true;
            Logger.debug("filled complete at first request!");
        }

        return results;
    }

    /**
     * Requests backup apps for the positions that are still empty and fills them, repeating until
     * all positions are filled or the request limit is reached.
     *
     * @param results   The filled apps.
     * @param positions The positions still to fill, keyed by extent id.
     */
    void fillBackup(List<AppInfo> results, Map<CharSequence, List<Integer>> positions) {
        // The counter is compared before it is incremented. Calls that see 0 to 19 proceed, so at
        // most 20 rounds request data, and the next call marks the fill complete.
        if (backupRequestCount++ >= 20) {
            fillCompleted = true;
            Logger.debug("request backup data  reach the limit(20)!");
            return;
        }
        Logger.debug("previous requested extent backup item is not enough!");
        List<SelectableGroup> groupList = new ArrayList<SelectableGroup>();
        List<String> extentPaths = new ArrayList<String>();

        ExtentDepotRequest extentDepotTask = null;
        ExtentDepotAllRequest allDepotTask = null;

        List<AppInfo> allDepotApps = new ArrayList<AppInfo>();

        boolean requestAllDepot = false;
        // request new backup apps for  the extent-depot "backup" interface
        if (extentDepotEmpty) {
            // the previous extent-depot "backup" response had no data.
            Logger.debug("no data  in extent-depot!");

            if (!allDepotExhausted) {// has backup app to fetch
                requestAllDepot = true;
            }
        } else {
            // Extents not yet short are asked for by id from the extent depot. Any short extent
            // turns on one all-depot request shared by all of them.
            for (CharSequence extentId : positions.keySet()) {
                if (!shortExtentIds.contains(extentId)) {// the extent depot may still have items for it
                    extentPaths.add((String) extentId);
                } else {
                    // the previous extent-depot "backup" data is insufficient,
                    if (!allDepotExhausted) {// has backup app to fetch
                        requestAllDepot = true;
                    }
                }
            }
        }

        // When nothing is left to request, the method returns. The positions stay pending and
        // fillCompleted is not set.
        if (extentPaths.size() == 0 && !requestAllDepot) {
            Logger.debug("no data  in extent-depot and all-depot!");
            return;
        }

        if (extentPaths.size() > 0) {
            extentDepotTask = new ExtentDepotRequest(context);
            extentDepotTask.setPath(requestTag);
            extentDepotTask.setRequestArgs(requestOffset, 10, extentPaths.toArray(new String[extentPaths.size()]))
                    .setResponseArgs(groupList);

        }

        if (requestAllDepot) {
            allDepotTask = new ExtentDepotAllRequest(context);
            allDepotTask.setPath(requestTag);
            allDepotTask.setRequestArgs(backupOffset, 20).setResponseArgs(allDepotApps);
        }

        Object requestArgs[] = null;
        if (extentDepotTask != null && allDepotTask != null) {
            requestArgs = new Object[]{extentDepotTask, allDepotTask};
        } else if (extentDepotTask != null) {
            requestArgs = new Object[]{extentDepotTask};
        } else if (allDepotTask != null) {
            requestArgs = new Object[]{allDepotTask};
        }

        BatchCallRequest batchCallRequest = new BatchCallRequest(context);
        // The same array serves as request and response arguments. On a non-200 code nothing is
        // filled and no further round starts.
        int responseCode = batchCallRequest.setRequestArgs(requestArgs).setResponseArgs(requestArgs).execute();
        if (200 == responseCode) {
            // All-depot apps join one pool that is shared by every extent and kept across rounds.
            backupApps.addAll(allDepotApps);

            if (requestAllDepot) {
                // A page shorter than 20 means the all depot has no more apps to offer. A full
                // page moves the offset by 20 for the next round.
                allDepotExhausted = allDepotApps.size() < 20;
                if (!allDepotExhausted) {
                    backupOffset += 20;
                }
            }
            if (groupList.size() > 0) {
                requestOffset += 10;
            }

            fillFromDepot(results, groupList, backupApps, extentPaths);
            // positions is pendingFillPositions, which fillFromDepot shrinks. Recursion therefore
            // continues only while some extent still has empty slots.
            if (positions.size() > 0) {
                fillBackup(results, positions);
            } else {
                fillCompleted = true;
                Logger.info("[home] filled complete!");
            }
        }
    }

    /**
     * Fill the extent data to the featured data.
     *
     * @param results      The featured extent apps,the null object means the empty.
     * @param extents      The extents data which contains the not-featured extent data.
     * @param backupApps   The apps from the all depot.
     * @param requestedIds The requested extent ids
     * @return the results
     */
    private List<AppInfo> fillFromDepot(List<AppInfo> results,
                                        List<SelectableGroup> extents, List<AppInfo> backupApps, List<String> requestedIds) {
        // Each returned extent id is removed from requestedIds. Ids that the depot did not return
        // are then marked short and fall back to the all depot.
        storeExtentApps(extents, requestedIds);
        String extentId;

        int pos;
        Iterator<String> iterator = pendingExtentIds.iterator();
        while (iterator.hasNext()) {
            extentId = iterator.next();
            List<Integer> positions = pendingFillPositions.get(extentId);
            if (positions == null) {
                continue;
            }
            List<AppInfo> items = extentAppsById.get(extentId);
            Boolean isInstall = extentFilterFlags.get(extentId);
            // The extent without a filter flag is filtered.
            if (isInstall == null) {
                isInstall = true;
            }

            if (items != null) {
                AppInfo item;
                while (items.size() > 0) {
                    item = items.remove(0);
                    if (item == null) {
                        continue;
                    }
                    if (isInstall && appManager.hasVersion(item.getPackageName(), item.getVersionCode(),
                            true)) {
                        continue;
                    }
                    // The lowest pending position is filled first. Positions are recorded in
                    // ascending order, so each insertion index counts the apps already placed
                    // before it.
                    pos = positions.get(0);
                    if (addIfUnique(results, item, pos)) {
                        Logger.info("[home] Fill " + item.getAppName()
                                + " at extentid: " + extentId + " position:" + pos + " from extent depot!");
                        positions.remove(0);
                        if (positions.size() == 0) {
                            break;
                        }
                    } else {
                        Logger.debug("repeat item: " + item.getAppName() + " at extentid: " + extentId + "  in extent depot!");
                    }
                }

                // An extent marked short gets no more from the extent depot, so its remaining
                // slots take apps from the all-depot pool.
                if (positions.size() > 0 && shortExtentIds.contains(extentId)) {
                    fillFromAllDepot(results, backupApps, positions, isInstall, extentId);
                }
            } else {
                // An extent with no stored apps at all is filled straight from the pool.
                fillFromAllDepot(results, backupApps, positions, isInstall, extentId);
            }

            // A fully filled extent is dropped from both pending structures. Once none remain,
            // fillBackup stops recursing.
            if (positions.size() == 0) {
                iterator.remove();
                pendingFillPositions.remove(extentId);
                Logger.info("[home] fill completed at extent:" + extentId
                        + " and remove it!");
            }
        }
        return results;
    }

    private void fillFromAllDepot(List<AppInfo> results, List<AppInfo> backupApps, List<Integer> positions,
                                  Boolean isInstall, String extentId) {
        // Pool apps are removed as they are examined. An app skipped as installed or duplicate is
        // therefore not offered to later extents either.
        while (backupApps.size() > 0) {
            AppInfo app = backupApps.remove(0);
            if (app == null || isInstall && appManager.hasVersion(app.getPackageName(),
                    app.getVersionCode(), true)) {
                continue;
            }
            int pos = positions.get(0);
            if (!addIfUnique(results, app, pos)) {
                Logger.debug("repeat item: " + app.getAppName() + "  in all depot!");
                continue;
            }
            Logger.info("[home] Fill " + app.getAppName() + " at extentid: "
                    + extentId + " position:" + pos + " from all depot!");
            positions.remove(0);
            if (positions.size() == 0) {
                break;
            }
        }
    }

    private boolean addIfUnique(List<AppInfo> list, AppInfo data, int index) {
        // Rejects null, any package already placed by a fill, and any package already present
        // among the featured extents' own items.
        if (data != null && !filledPackages.contains(data.getPackageName())
                && !containsPackage(data.getPackageName())) {
            // An index past the end appends. For example, size 3 with index 5 adds the app at
            // index 3.
            if (list.size() <= index) {
                list.add(data);
            } else {
                list.add(index, data);
            }
            filledPackages.add(data.getPackageName());
            return true;
        }
        return false;
    }

    private boolean containsPackage(String pkgName) {
        // Scans every non-null item of every featured group. Null slots and null groups are
        // skipped.
        List<SelectableGroup> groups = featuredExtents;
        List<AppInfo> infos;
        if (groups != null) {
            for (SelectableGroup group : groups) {
                if (group != null) {
                    infos = group.getItems();
                    if (infos != null) {
                        for (AppInfo info : infos) {
                            if (info != null && info.getPackageName().equals(pkgName)) {
                                return true;
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Store the depote extent request result(exclude the null,the null means the empty extent,there
     * is no item to fetch). Delete
     * the no-fetched extent data which marked by txtIds argument.
     *
     * @param extents Contain the extent data.Will exclude the null object.
     * @param txtIds  The requested extent ids,which contain the valid and invalid extent data.
     */
    private void storeExtentApps(List<SelectableGroup> extents,
                                 List<String> txtIds) {
        List<AppInfo> items;
        if (extents != null && extents.size() > 0) {
            for (SelectableGroup group : extents) {
                items = group.getItems();
                // A later response for the same id replaces the stored list rather than merging
                // with it.
                extentAppsById.put(group.getName(), items);
                if (items == null || items.size() < 10) { // The items size is lower than 10.
                    shortExtentIds.add(group.getName());
                }

                // Delete the valid data for remainning the no-data data.
                if (txtIds != null) {
                    // This changes the caller's list, so whatever ids remain in it afterwards are
                    // the ones the depot did not return.
                    txtIds.remove(group.getName());
                }
            }
            extentDepotEmpty = false;
        } else {
            // An empty response makes the next fillBackup round ask only the all depot.
            extentDepotEmpty = true;// empty depot
        }

        // Remainning the no-data data,inserting to shortExtentIds.
        if (txtIds != null) {
            // Requested ids that came back without a group are treated as short from now on.
            shortExtentIds.addAll(txtIds);
        }
    }

    @Override
    public void getCacheFilePrefix() {
        // Nothing to do.
    }

    @Override
    protected boolean isCacheExpired(JSONObject cacheData) {
        // Returning false means this check never treats a stored home payload as expired.
        return false;
    }


    @Override
    public void onEvent(int type, Object... data) {
        // Listener registered in loadRecommend; without fillListener nothing is refilled or
        // published.
        if (fillListener != null) {
            // An event whose type is a failure code is ignored, and the lists stay as they were.
            if (!isFailureCode(type)) {
                CachedRequest resultItem = findValidResponse(
                        data, 0, 2);
                if (resultItem != null) {
                    type = resultItem.resultCode;
                }
                // Refill and publication happen under lock, so listeners and loadRecommend never
                // see a half-rebuilt result list.
                synchronized (lock) {
                    resultList.clear();
                    resultList.addAll(fillFromExtents(featuredExtents, depotExtents));
                    fillListener.onEvent(type, resultList, recommendList, bannerList);
                }
                usingCache = false;

                Logger.warn("[home] onCacheRefreshed mFillCompleted " + fillCompleted);

                // The cache is written here only when fillCompleted is already set. When filling
                // continues in the background, FillBackupCallback writes the cache after it
                // returns.
                if (fillCompleted) {
                    createCacheEntry().write(getCacheAge(), getExpiredInterval(),
                            null);
                }
            }
        }
    }
}
