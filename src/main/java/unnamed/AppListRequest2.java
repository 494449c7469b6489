/*
 * Parses server list responses into model objects for the market's list screens. parseResponse
 * turns the DATA string of plain app rows into AppInfo objects through fillBasicFields.
 * parseBanner and parseLaunchItems read the BANNER string of mixed rows, send each row to a parser
 * chosen by the type code in its first element, keep only rows that LaunchRouter.canLaunchItem
 * turns down, and can shift list positions with offsetPositions. Each row parser first runs
 * fillCommonFields and then reads further fields by fixed array index. Results go back to the
 * caller through list slots in the args array; each list is either cleared and refilled or, when
 * the cache has expired, replaced with a new one.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.priravan.market.model.AppInfo;
import com.priravan.market.model.BaseAppInfo;
import com.priravan.market.model.LaunchBaseInfo;
import com.priravan.market.model.LaunchCommonInfo;
import com.priravan.market.model.TagInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Abstract, so a concrete subclass is needed; it may override onAppParsed or parseAppInfoItem to
 * change how rows become AppInfo objects.
 */
public abstract class AppListRequest2 extends CachedRequest {
    private LaunchRouter launchRouter;

    public AppListRequest2(Context context) {
        this(context, null);
    }

    public AppListRequest2(Context context, String reqKey) {
        super(context, reqKey);
        launchRouter = LaunchRouter.getInstance();
    }

    /**
     * Hook called for each non-null AppInfo just before parseResponse adds it to the result list;
     * it does nothing here.
     */
    protected void onAppParsed(AppInfo appInfo) {
    }

    @Override
    protected JSONObject addRequestParams(JSONObject params, Object[] args)
            throws JSONException {
        // args[0] and args[1] are sent as the start index and the size of the requested slice;
        // both must be present or an ArrayIndexOutOfBoundsException is thrown.
        params.put("LIST_INDEX_START", args[0]);
        params.put("LIST_INDEX_SIZE", args[1]);
        return params;
    }

    @Override
    protected int parseResponse(int code, JSONObject data, Object[] args) throws JSONException {
        // A null body leaves the caller's list untouched and just passes the code through.
        if (data != null) {
            List items = ((List) args[0]);
            // When the cache has expired, a fresh list is put into args[0] instead of clearing the
            // old one, so the caller must read the result back from args[0] rather than keep its
            // own reference.
            if (isCacheExpired(data)) {
                items = new ArrayList<AppInfo>(20);
                args[0] = items;
                Logger.debug("A new request for expired!" + getKey());
            } else {
                // Otherwise the caller's list is reused, and it is cleared first so that parsing
                // cached data again does not append duplicates.
                items.clear();
                Logger.debug("Clear before parse cache." + getKey());
            }

            // DATA holds a JSON array encoded as a string, and each element is an array row; an
            // empty or missing value yields an empty list.
            String result = data.optString("DATA");
            if (!StringUtils.isEmpty(result)) {
                JSONArray apps = new JSONArray(result);
                for (int i = 0; i < apps.length(); i++) {
                    // getJSONArray throws JSONException if an element is not an array, which
                    // aborts the whole parse.
                    JSONArray entry = apps.getJSONArray(i);
                    AppInfo item = parseAppInfoItem(entry);
                    // Rows that fail to parse come back null and are skipped.
                    if (item != null) {
                        onAppParsed(item);
                        items.add(item);
                    }
                }
            }
        }
        // The incoming code is returned unchanged; parsing does not alter it.
        return code;
    }

    public static int mapListType(int originalType) {
        int listType;
        // Only type 3 is kept; every other value, including 0 from a missing field, maps to 1.
        switch (originalType) {
            case 3:
                listType = 3;
                break;
            default:
                listType = 1;
                break;
        }
        return listType;
    }

    protected void parseBanner(JSONObject data, Object[] args) throws JSONException {
        if (data != null && args != null) {
            // args[1] is the banner list, so with fewer than two arguments there is nowhere to put
            // results.
            if (args.length < 2)
                return;

            List results = (List) args[1];
            // Same expiry rule as parseResponse: on expiry a new list replaces args[1], otherwise
            // the existing one is cleared.
            if (isCacheExpired(data)) {
                results = new ArrayList<BaseInfo>();
                args[1] = results;
            } else {
                results.clear();
            }

            String bannerData = data.optString("BANNER");
            // Calculate list position by offset alignment
            boolean offsetPositions = !("TRY_FRESH_LIST".equals(getKey())
                    || "TOP_LIST_ALL".equals(getKey())
                    || "HOME_EXTENT_AD_V1".equals(getKey()));
            // An optional AtomicInteger in args[2] collects the number of dropped rows; without it
            // the path with no counter is used.
            if (args.length >= 3 && args[2] instanceof AtomicInteger) {
                parseLaunchItems(bannerData, results, offsetPositions, (AtomicInteger) args[2], context);
            } else {
                parseItems(bannerData, results, offsetPositions);
            }
        }
    }

    public void parseItems(String itemsJson, List results, boolean offsetPositions)
            throws JSONException {
        // Same as parseLaunchItems with no drop counter.
        parseLaunchItems(itemsJson, results, offsetPositions, null, context);
    }

    /**
     * Rows are arrays whose element 0 is a type code that selects the parser. Only items for which
     * canLaunchItem returns false are added to results. Items it accepts, and rows with unknown
     * codes, are counted in outCount when one is given. Non-array elements and rows whose parser
     * returns null are neither added nor counted.
     */
    @SuppressWarnings("unchecked")
    public static void parseLaunchItems(String itemsJson, List results, boolean offsetPositions,
                                        AtomicInteger outCount, Context context)
            throws JSONException {
        BaseInfo item;
        if (!TextUtils.isEmpty(itemsJson)) {
            JSONArray items = new JSONArray(itemsJson);
            for (int i = 0; i < items.length(); i++) {
                JSONArray entry = items.optJSONArray(i);

                if (entry != null) {
                    // optInt gives 0 for a missing or non-numeric code, which falls to the default
                    // branch.
                    int code = entry.optInt(0);
                    switch (code) {
                        case 1:
                            item = parseAppItem(entry);
                            break;
                        case 2:
                            item = parseSimpleAppItem(entry);
                            break;
                        case 8:
                            item = parseSubjectItem(entry);
                            break;
                        case 9:
                            item = parseRecommendItem(entry);
                            break;
                        case 10:
                            // Codes 10 and 11 build launch grids that must hold a multiple of 4 or
                            // 2 entries. fillCommonFields stores element 0 as the version code, so
                            // these are the same values offsetPositions counts.
                            item = parseLaunchGroup(entry, 4);
                            break;
                        case 11:
                            item = parseLaunchGroup(entry, 2);
                            break;
                        case 12:
                            item = parseAppSetItem(entry);
                            break;
                        case 13:
                            item = parseAppListItem(entry);
                            break;
                        case 14:
                            item = parseTopicGroupItem(entry);
                            break;
                        case 15:
                            item = parseBannerGroupItem(entry);
                            break;
                        case 17:
                            item = parseGroupItem(entry);
                            break;
                        case 18:
                            item = parseAppGroupItem(entry);
                            break;
                        default:
                            if (outCount != null) {
                                outCount.incrementAndGet();
                            }
                            item = null;
                    }
                } else {
                    item = null;
                }

                if (item != null) {
                    if (!LaunchRouter.getInstance().canLaunchItem(context, item)) {
                        results.add(item);
                    } else if (outCount != null) {
                        outCount.incrementAndGet();
                    }
                }
            }
            // The offset runs over the whole results list, including any items it held before this
            // call.
            if (offsetPositions) {
                offsetPositions(results);
            }
        }
    }

    /**
     * Calculate list position by offset alignment
     *
     * @param results list
     */
    protected static void offsetPositions(List results) {
        // Items whose version code is 10 or 11 (launch groups, per the dispatch in
        // parseLaunchItems) are counted, and every other item's level is raised by that count.
        // Example: with two launch groups, an app at level 3 moves to level 5, while the groups
        // keep their own levels.
        int nBanners = 0;
        for (BaseInfo item : (List<BaseInfo>) results) {
            if (item.getVersionCode() == 11 || item.getVersionCode() == 10) {
                nBanners++;
            }
        }
        // With no launch groups, levels are left as parsed.
        if (nBanners != 0) {
            for (BaseInfo item : (List<BaseInfo>) results) {
                if (item.getVersionCode() != 11 && item.getVersionCode() != 10) {
                    item.setLevel(item.getLevel() + nBanners);
                }
            }
        }
    }

    /**
     * Row layout: common fields in 0-3, category also read from 3, sub-launch rows in 4, title in
     * 5, summary in 6, launch JSON in 7. Each sub-row is [title, download URL, icon URL, start
     * seconds, end seconds, launch JSON].
     */
    private static BaseInfo parseGroupItem(JSONArray item) {
        ListingInfo listing = new ListingInfo();
        fillCommonFields(item, listing);
        listing.setCategory(item.optString(3));

        JSONArray subItems = item.optJSONArray(4);
        if (subItems != null && subItems.length() > 0) {
            List<LaunchRecord> items = new ArrayList<LaunchRecord>();
            for (int i = 0; i < subItems.length(); i++) {
                JSONArray launchesInfo = subItems.optJSONArray(i);
                LaunchRecord launchInfo = new LaunchRecord();
                launchInfo.setTitle(launchesInfo.optString(0));
                launchInfo.setDownloadUrl(launchesInfo.optString(1));
                launchInfo.setIconUrl(launchesInfo.optString(2));
                // Times arrive in seconds and are stored in milliseconds, so 60 becomes 60000.
                launchInfo.setStartTime(launchesInfo.optLong(3) * 1000L);
                launchInfo.setEndTime(launchesInfo.optLong(4) * 1000L);
                launchInfo.setBaseInfo(parseLaunchInfo(launchesInfo.optJSONObject(5)));
                items.add(launchInfo);
            }
            listing.setItems(items);
        }
        listing.setTitle(item.optString(5));
        listing.setSummary(item.optString(6));
        listing.setLaunchInfo(parseLaunchInfo(item.optJSONObject(7)));

        // Only a LaunchCommonInfo receives the listing's key; other launch info types are left as
        // parsed.
        if (listing.getLaunchInfo() instanceof LaunchCommonInfo) {
            ((LaunchCommonInfo) listing.getLaunchInfo()).setKey(listing.getKey());
        }
        return listing;
    }

    /**
     * Element 4 holds app rows in the fillBasicFields layout; name, description and launch JSON
     * follow in 5-7.
     */
    private static BaseInfo parseAppGroupItem(JSONArray item) {
        AppSet appSet = new AppSet();
        fillCommonFields(item, appSet);
        appSet.setCategory(item.optString(3));
        JSONArray array = item.optJSONArray(4);
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                AppInfo app = parseAppInfoOfType(array.optJSONArray(i), AppInfo.class);
                appSet.addApp(app);
            }
        }
        appSet.setName(item.optString(5));
        appSet.setDescription(item.optString(6));
        appSet.setLaunchInfo(parseLaunchInfo(item.optJSONObject(7)));
        return appSet;
    }

    /**
     * Element 4 holds sub-lists, each [url, title, subtitle, cover, app rows, launch JSON], and
     * each sub-list copies the group's version code.
     */
    private static BaseInfo parseTopicGroupItem(JSONArray item) {
        AppTagGroup appTagGroup = new AppTagGroup();
        fillCommonFields(item, appTagGroup);
        appTagGroup.setCategory(item.optString(3));
        JSONArray subItems = item.optJSONArray(4);
        if (subItems != null && subItems.length() > 0) {
            List<AppListInfo> appListInfos = new ArrayList<AppListInfo>();
            for (int i = 0; i < subItems.length(); i++) {
                AppListInfo appListInfo = new AppListInfo();
                JSONArray subItem = subItems.optJSONArray(i);
                appListInfo.setUrl(subItem.optString(0));
                appListInfo.setVersionCode(appTagGroup.getVersionCode());
                appListInfo.setTitle(subItem.optString(1));
                appListInfo.setSubtitle(subItem.optString(2));
                appListInfo.setCover(subItem.optString(3));
                JSONArray subArray = subItem.optJSONArray(4);
                if (subArray != null) {
                    for (int j = 0; j < subArray.length(); j++) {
                        AppInfo app = parseAppInfoOfType(subArray.optJSONArray(j), AppInfo.class);
                        appListInfo.addApp(app);
                    }
                }
                appListInfo.setLaunchInfo(parseLaunchInfo(subItem.optJSONObject(5)));
                appListInfos.add(appListInfo);
            }
            appTagGroup.setItems(appListInfos);
            appTagGroup.setName(item.optString(5));
            appTagGroup.setDescription(item.optString(6));
            appTagGroup.setLaunchInfo(parseLaunchInfo(item.optJSONObject(7)));
        }
        return appTagGroup;
    }

    /**
     * Same layout as parseTopicGroupItem, but builds an AppTagList for type code 15.
     */
    private static BaseInfo parseBannerGroupItem(JSONArray item) {
        AppTagList appTagList = new AppTagList();
        fillCommonFields(item, appTagList);
        appTagList.setCategory(item.optString(3));
        JSONArray subItems = item.optJSONArray(4);
        if (subItems != null && subItems.length() > 0) {
            List<AppListInfo> appListInfos = new ArrayList<AppListInfo>();
            for (int i = 0; i < subItems.length(); i++) {
                AppListInfo appListInfo = new AppListInfo();
                appListInfo.setVersionCode(appTagList.getVersionCode());
                JSONArray subItem = subItems.optJSONArray(i);
                appListInfo.setUrl(subItem.optString(0));
                appListInfo.setTitle(subItem.optString(1));
                appListInfo.setSubtitle(subItem.optString(2));
                appListInfo.setCover(subItem.optString(3));
                JSONArray subArray = subItem.optJSONArray(4);
                if (subArray != null) {
                    for (int j = 0; j < subArray.length(); j++) {
                        AppInfo app = parseAppInfoOfType(subArray.optJSONArray(j), AppInfo.class);
                        appListInfo.addApp(app);
                    }
                }
                appListInfo.setLaunchInfo(parseLaunchInfo(subItem.optJSONObject(5)));
                appListInfos.add(appListInfo);
            }
            appTagList.setItems(appListInfos);
            appTagList.setName(item.optString(5));
            appTagList.setDescription(item.optString(6));
            appTagList.setLaunchInfo(parseLaunchInfo(item.optJSONObject(7)));
        }
        return appTagList;
    }

    /**
     * Flat app list for code 13: category at 3, app rows at 4, then name, description and launch
     * JSON at 5-7.
     */
    private static BaseInfo parseAppListItem(JSONArray entry) {
        AppList appList = new AppList();
        fillCommonFields(entry, appList);
        appList.setCategory(entry.optString(3));

        JSONArray jsonArray = entry.optJSONArray(4);
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                AppInfo app = parseAppInfoOfType(jsonArray.optJSONArray(i), AppInfo.class);
                appList.addApp(app);
            }
        }
        appList.setName(entry.optString(5));
        appList.setDescription(entry.optString(6));
        appList.setLaunchInfo(parseLaunchInfo(entry.optJSONObject(7)));
        return appList;
    }

    /**
     * Refills an existing ItemList in place with the rules of parseLaunchGroup. Its items are
     * cleared first, only sub-launches whose flags the router knows are added, and the count is
     * trimmed to a multiple of type. Unlike parseLaunchGroup, it never rejects a group left with
     * fewer than type entries.
     */
    public static void fillLaunchGroup(ItemList item, JSONArray entry, int type) {
        fillCommonFields(entry, item);
        // The parsed timestamp is overwritten with Integer.MAX_VALUE, and element 3, already read
        // as the timestamp, is read again as the group type.
        item.setTimestamp(2147483647L);
        item.setType(entry.optInt(3));

        item.getItems().clear();
        LaunchRouter launchRouter = LaunchRouter.getInstance();
        JSONArray subLaunches = entry.optJSONArray(4);
        if (subLaunches != null) {
            for (int i = 0; i < subLaunches.length(); i++) {
                // Each sub-launch row is [icon, title, launch JSON]; rows that are not arrays, or
                // whose launch JSON does not parse, are skipped.
                JSONArray subLaunch = subLaunches.optJSONArray(i);
                if (subLaunch != null) {

                    JSONObject launchInfo0 = subLaunch.optJSONObject(2);
                    LaunchBaseInfo launchInfo = parseLaunchInfo(launchInfo0);
                    if (launchInfo != null) {
                        // Skip launches whose flags the router does not know
                        int flags = launchInfo.getFlags();
                        if (launchRouter.isKnownFlag(flags)) {
                            LaunchEntryInfo info = new LaunchEntryInfo();
                            info.setIcon(subLaunch.optString(0));
                            info.setTitle(subLaunch.optString(1));
                            info.setBaseInfo(launchInfo);
                            info.setPkgName(item.getPackageName());
                            item.addItem(info);
                        }
                    }
                }
            }
        }

        // Example with type 4: seven accepted entries give extra 3, so the last three are removed
        // and four remain.
        int extra = item.getCount() % type;
        while (extra > 0) { // Trim the group to a multiple of type
            item.removeLast();
            extra--;
        }

        if (item.getCount() < type) {
        }
    }

    /**
     * Builds a new launch grid for codes 10 (type 4) and 11 (type 2); each sub-launch row in
     * element 4 is [icon, title, launch JSON] and is kept only if the router knows its flags.
     */
    public static BaseInfo parseLaunchGroup(JSONArray entry, int type) {
        ItemList group = new ItemList();
        fillCommonFields(entry, group);
        group.setTimestamp(2147483647L);
        group.setType(entry.optInt(3));

        LaunchRouter launchRouter = LaunchRouter.getInstance();
        JSONArray subLaunches = entry.optJSONArray(4);
        if (subLaunches != null) {
            for (int i = 0; i < subLaunches.length(); i++) {
                JSONArray subLaunch = subLaunches.optJSONArray(i);
                if (subLaunch != null) {
                    JSONObject launchInfo0 = subLaunch.optJSONObject(2);
                    LaunchBaseInfo launchInfo = parseLaunchInfo(launchInfo0);
                    if (launchInfo != null) {
                        // Skip launches whose flags the router does not know
                        int flags = launchInfo.getFlags();
                        if (launchRouter.isKnownFlag(flags)) {
                            LaunchEntryInfo info = new LaunchEntryInfo();
                            info.setIcon(subLaunch.optString(0));
                            info.setTitle(subLaunch.optString(1));
                            info.setBaseInfo(launchInfo);
                            info.setPkgName(group.getPackageName());
                            group.addItem(info);
                        }
                    }
                }
            }
        }

        // Entries are removed from the end so that only full rows of type columns remain; with
        // type 2, three entries drop to two.
        int extra = group.getCount() % type;
        while (extra > 0) { // Trim the group to a multiple of type
            group.removeLast();
            extra--;
        }

        // A group left with fewer than type entries returns null and is dropped by
        // parseLaunchItems without being counted; for example, three entries with type 4 are
        // trimmed to zero.
        if (group.getCount() < type)
            return null;
        return group;
    }

    /**
     * Code 1 row: package name at 4, version name at 5, a full app row at 6, status at 7 and
     * launch JSON at 8.
     */
    public static BaseInfo parseAppItem(JSONArray entry) {
        InstalledAppItem item = new InstalledAppItem();
        fillCommonFields(entry, item);
        item.setPackageName4(entry.optString(4));
        item.setVersionName(entry.optString(5));
        item.setAppInfo(parseAppInfoOfType(entry.optJSONArray(6), AppInfo.class));
        item.setStatus(entry.optInt(7));

        JSONObject launchInfo0 = entry.optJSONObject(8);
        item.setLaunchInfo(parseLaunchInfo(launchInfo0));
        return item;
    }

    /**
     * Code 2 row: same layout as parseAppItem, but element 6 is not read, so the item carries no
     * AppInfo.
     */
    public static BaseInfo parseSimpleAppItem(JSONArray entry) {
        InstalledAppItem item = new InstalledAppItem();
        fillCommonFields(entry, item);
        item.setPackageName4(entry.optString(4));
        item.setVersionName(entry.optString(5));
        item.setStatus(entry.optInt(7));

        JSONObject launchInfo0 = entry.optJSONObject(8);
        item.setLaunchInfo(parseLaunchInfo(launchInfo0));
        return item;
    }

    /**
     * Code 12 row: element 4 is a list of [name, launch JSON] pairs and element 5 is the type; a
     * missing list still yields an empty item list rather than null.
     */
    public static BaseInfo parseAppSetItem(JSONArray entry) {
        LaunchInfo launchInfo = new LaunchInfo();
        fillCommonFields(entry, launchInfo);
        JSONArray inStorageList = entry.optJSONArray(4);
        ArrayList<LaunchInfo> items = new ArrayList<LaunchInfo>();
        if (null != inStorageList) {
            for (int i = 0; i < inStorageList.length(); i++) {
                JSONArray inStorageItem = inStorageList.optJSONArray(i);

                LaunchInfo item = new LaunchInfo();
                item.setName(inStorageItem.optString(0));
                JSONObject object = inStorageItem.optJSONObject(1);
                item.setLaunchInfo(parseLaunchInfo(object));
                items.add(item);
            }
        }

        launchInfo.setItems(items);
        launchInfo.setType(entry.optInt(5));
        return launchInfo;
    }

    /**
     * Code 8 row: title 4, subtitle 5, app rows 6, style 7, count 8, launch JSON 10. getJSONArray
     * throws if an app element is not an array, and that JSONException propagates out of
     * parseLaunchItems.
     */
    public static BaseInfo parseSubjectItem(JSONArray entry) throws JSONException {
        AppListInfo baseSubjectInfo = new AppListInfo();
        fillCommonFields(entry, baseSubjectInfo);
        baseSubjectInfo.setTitle(entry.optString(4));
        baseSubjectInfo.setSubtitle(entry.optString(5));
        JSONArray baseSubjectAppInfos = entry.optJSONArray(6);
        ArrayList<AppInfo> items = new ArrayList<AppInfo>();
        if (null != baseSubjectAppInfos) {
            for (int j = 0; j < baseSubjectAppInfos.length(); j++) {
                AppInfo appInfo2 = parseAppInfoOfType(baseSubjectAppInfos.getJSONArray(j),
                        AppInfo.class);
                items.add(appInfo2);
            }
        }
        baseSubjectInfo.setApps(items);
        baseSubjectInfo.setStyle(entry.optInt(7));
        baseSubjectInfo.setCount(entry.optLong(8));
        baseSubjectInfo.setLaunchInfo(parseLaunchInfo(entry.optJSONObject(10)));
        return baseSubjectInfo;
    }

    /**
     * Code 9 row: cover 4, app rows 5, style 6, title 7, count 8, launch JSON 10, with the same
     * throwing rule for app elements as parseSubjectItem.
     */
    public static BaseInfo parseRecommendItem(JSONArray entry) throws JSONException {
        AppListInfo baseSubjectInfo = new AppListInfo();
        fillCommonFields(entry, baseSubjectInfo);

        baseSubjectInfo.setCover(entry.optString(4));
        JSONArray subjectApps = entry.optJSONArray(5);
        ArrayList<AppInfo> items = new ArrayList<AppInfo>();
        if (null != subjectApps) {
            for (int j = 0; j < subjectApps.length(); j++) {
                AppInfo appInfo2 = parseAppInfoOfType(subjectApps.getJSONArray(j), AppInfo.class);
                items.add(appInfo2);
            }
        }
        baseSubjectInfo.setApps(items);
        baseSubjectInfo.setStyle(entry.optInt(6));
        baseSubjectInfo.setTitle(entry.optString(7));
        baseSubjectInfo.setCount(entry.optLong(8));
        baseSubjectInfo.setLaunchInfo(parseLaunchInfo(entry.optJSONObject(10)));
        return baseSubjectInfo;
    }

    /**
     * All launch JSON is parsed by the router singleton; a null result makes the launch group
     * parsers skip that sub-launch.
     */
    private static LaunchBaseInfo parseLaunchInfo(JSONObject launchInfo0) {
        return LaunchRouter.getInstance().parseLaunchInfo(launchInfo0);
    }

    /**
     * Shared header of every mixed row. Element 0 is the type code, stored as the version code,
     * and 1 is the package name. Element 2 is a one-based position stored zero-based, so 1 becomes
     * level 0 and a missing value becomes -1. Element 3 is the timestamp.
     */
    public static void fillCommonFields(JSONArray entry, BaseInfo item) {
        item.setVersionCode(entry.optInt(0));
        item.setPackageName(entry.optString(1));
        item.setLevel(entry.optInt(2) - 1);
        item.setTimestamp(entry.optLong(3));
    }

    public static AppInfo parseAppInfo(JSONArray array) {
        return parseAppInfoOfType(array, AppInfo.class);
    }

    public static AppInfo parseTaggedAppInfo(JSONArray array) {
        return parseTaggedAppInfoOfType(array, AppInfo.class);
    }

    /**
     * Creates the target through its no-argument constructor by reflection; a class that cannot be
     * created or is not an AppInfo is logged and gives null.
     */
    public static AppInfo parseAppInfoOfType(JSONArray array, Class clazz) {
        try {
            return fillBasicFields(array, (AppInfo) clazz.newInstance());
        } catch (Exception e) {
            Logger.error(e);
        }
        return null;
    }

    public static AppInfo parseTaggedAppInfoOfType(JSONArray array, Class clazz) {
        try {
            return fillAppInfo(array, (AppInfo) clazz.newInstance());
        } catch (Exception e) {
            Logger.error(e);
        }
        return null;
    }

    /**
     * The last element of the row must be the tag list; if it is not an array, the exception is
     * logged and null is returned.
     */
    public static AppInfo fillAppInfo(JSONArray entry, AppInfo info) {
        try {
            JSONArray tagList = entry.getJSONArray(entry.length() - 1);
            fillBasicFields(entry, info);
            return fillTags(tagList, info);
        } catch (Exception e) {
            Logger.error(e);
        }
        return null;
    }

    /**
     * Each tag is [id, keywords, type]; a null list or info returns null, and a non-array tag
     * throws to the caller.
     */
    public static AppInfo fillTags(JSONArray tagList, AppInfo info) throws JSONException {
        if (tagList != null && info != null) {
            List<TagInfo> tags = new ArrayList<TagInfo>();
            for (int i = 0; i < tagList.length(); i++) {
                TagInfo tagInfo = new TagInfo();
                JSONArray tag = tagList.getJSONArray(i);
                tagInfo.setTagId(tag.optString(0));
                tagInfo.setKeywords(tag.optString(1));
                tagInfo.setType(tag.optInt(2));
                tags.add(tagInfo);
            }
            info.setTagList(tags);
            return info;
        }
        return null;
    }

    /**
     * Reads an app row by fixed index: 0 id, 1 icon, 2 name, 3 stars, 4 comments, 5 author, 7
     * package, 8 safe state, 9 size, 10 category, 11 downloads, 12 URL, 13 version code, 14
     * version name, 15 publish time, 16 permissions, 17 product type, 18 corner icon, 19
     * signature, 20 official flag, 22 file type, 23 brief, 25 local flag, 26 resource URLs, 27
     * version range, 28 update type. Indices 6, 21 and 24 are not read.
     */
    public static AppInfo fillBasicFields(JSONArray item, AppInfo info) {
        // Null or empty input returns null, but a failure while reading returns the partly filled
        // info.
        if (item == null || item.length() == 0 || info == null)
            return null;
        try {
            info.setAid(item.optLong(0));
            info.setPackageName(item.optString(7));
            String logourl = item.optString(1);
            // An empty icon URL keeps whatever icon the info already had.
            if (!StringUtils.isEmpty(logourl)) {
                info.setIconUrl(logourl);
            }
            info.setAppName(item.optString(2));
            info.setAppStarsFromString(item.optString(3));
            info.setCommentsNumber(item.optString(4));
            info.setAuthor(item.optString(5));
            info.setSafeState(item.optInt(8));
            info.setFileSize(item.optLong(9));
            info.setAppCategoryId(item.optInt(10));
            info.setDownloadNumber(item.optString(11));
            // Spaces are stripped from the URL.
            info.setIntegrateUrl(item.optString(12).replace(" ", ""));
            info.setVersionCode(item.optInt(13));
            // Without a version name the version code is used, so code 57 becomes "57".
            info.setVersionName(item.optString(14, String.valueOf(info.getVersionCode())));
            info.setAppPromulgateTime(item.optString(15, null));
            // getJSONArray throws when element 16 is missing or not an array; the catch below then
            // leaves fields from 16 onward unset.
            JSONArray permissionArray = item.getJSONArray(16);
            info.setPermissionsFromJson(permissionArray);
            info.setProductType(item.optInt(17));
            info.setCornerIconUrl(item.optString(18));
            info.setSignature(item.optString(19, ""));
            info.setOfficial(item.optInt(20, 0) == 1);

            // Raw type 3 stays 3, and any other value becomes 1 through mapListType.
            info.setFileType(mapListType(item.optInt(22)));
            info.setBriefDescription(item.optString(23));

            // -- Local App
            info.setLocalApp(item.optInt(25) == 1);

            // -- Resources
            JSONArray resources = item.optJSONArray(26);

            // Resource URLs are positional (official icon, gift icon, report URL), and shorter
            // arrays set only the leading ones.
            if (resources != null) {
                if (resources.length() > 0) {
                    info.setOfficialIconUrl(resources.optString(0));
                }
                if (resources.length() > 1) {
                    info.setGiftIconUrl(resources.optString(1));
                }
                if (resources.length() > 2) {
                    info.setReportUrl(resources.optString(2));
                }
            }

            parseVersionRange(item.optString(27), info);
            info.setUpdateType(item.optInt(28));
        } catch (Exception e) {
            Logger.error(e);
        }
        return info;
    }

    /**
     * Expects "status,priority": "2,5" sets status 2 and priority 5, while "2,0" sets priority
     * Integer.MAX_VALUE. A value with no comma, or with a comma first, returns false and changes
     * nothing.
     */
    public static boolean parseVersionRange(String range, BaseAppInfo info) {
        if (!StringUtils.isEmpty(range) && range.indexOf(',') > 0) {
            String[] parts = range.split(",");
            // Parse errors are swallowed and still return true; with "2,x" the status is set to 2
            // before the priority parse fails.
            try {
                info.setDownloadStatus(Integer.parseInt(parts[0]));
                int priority = Integer.parseInt(parts[1]);
                info.setPriority(priority == 0 ? Integer.MAX_VALUE : priority);
            } catch (Exception e) {
            }
            return true;
        }
        return false;
    }

    /**
     * Default row parser for parseResponse; a subclass can override it to build another AppInfo
     * subtype, for example through parseAppInfoItemOfType.
     */
    protected AppInfo parseAppInfoItem(JSONArray entry) {
        return parseAppInfoOfType(entry, AppInfo.class);
    }

    protected AppInfo parseAppInfoItemOfType(JSONArray entry, Class clazz) {
        return parseAppInfoOfType(entry, clazz);
    }

    @Override
    protected boolean useCache() {
        // Caching is used only when the first request argument is the Integer 0; a non-Integer
        // argument falls back to the parent's rule, and no arguments means no cache.
        try {
            if (requestArgs != null && requestArgs.length > 0) {
                int listType = (Integer) requestArgs[0];
                if (listType == 0) {
                    return true;
                }
            }
            return false;
        } catch (ClassCastException e) {
            return super.useCache();
        }
    }

    @Override
    protected boolean supportsRefresh() {
        return true;
    }

    @Override
    protected int getVersion() {
        return 14;
    }
}
