/*
 * Loads the cached version 14 RECOMMEND_INSTALL page into caller-supplied title and group holders,
 * and can swap out apps the device already has. parseResponse turns each category into a
 * SortableItemList and filters flagged categories through filterInstalled and findReplacement.
 * While filtering is enabled, it then rewrites the response's DATA from the filtered groups, so
 * cacheResponse stores what was shown rather than the raw answer. Replacement candidates come from
 * RecommendInstallDepotRequest. They are fetched once per category id and kept in filterCache for
 * the life of the instance.
 */
package unnamed;

import android.content.Context;

import com.priravan.market.control.AppManager;
import com.priravan.market.model.RecommendInstallInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommendInstallProtocol extends CachedRequest {

    /**
     * Maps a category's sort order (CID) to its replacement candidates. The entry is stored before
     * the fetch runs, so each category is requested at most once, even when the fetch adds
     * nothing.
     */
    private Map filterCache = new HashMap();
    /**
     * When false, findReplacement returns null. Present apps in filtered categories are then
     * removed rather than replaced, and DATA is cached without being rewritten.
     */
    private boolean filterEnabled = true;
    private RecommendInstallDepotRequest recommendLoader = new RecommendInstallDepotRequest(context);
    /**
     * Set on each 200 response and written out by cacheResponse. It stays null until the first
     * successful parse and keeps the last successful response across later error statuses.
     */
    private JSONObject cachedResponse;

    public void setFilterEnabled(boolean enabled) {
        filterEnabled = enabled;
    }

    public RecommendInstallProtocol(Context ctx) {
        super(ctx);
    }

    @Override
    public String getKey() {
        return "RECOMMEND_INSTALL";
    }

    @Override
    protected int getVersion() {
        return 14;
    }

    @Override
    protected boolean useCache() {
        return true;
    }

    @Override
    protected JSONObject addRequestParams(JSONObject param, Object[] objs) {
        return param;
    }

    /**
     * Uses an empty argument array, which matches a request that adds no parameters of its own.
     */
    public String getCacheFilePrefix() {
        return buildKey(new Object[0]);
    }

    @Override
    protected int parseResponse(int statusCode, JSONObject response, Object[] objs) throws JSONException {
        // Error statuses leave the caller's holders and cachedResponse as they were.
        if (statusCode != 200)
            return statusCode;

        cachedResponse = response;

        // objs[0] must be a String array with at least four slots. COLUMN_NUM is stored as text.
        String titles[] = (String[]) objs[0];
        titles[0] = response.optString("TITLE");
        titles[1] = response.optString("INTRUDUCTION");
        titles[2] = response.optString("TIP");
        titles[3] = response.optString("COLUMN_NUM");

        // A missing DISPLAY_INTERVAL stores 0.
        long interval = response.optLong("DISPLAY_INTERVAL", 0L);
        AppPrefs.getInstance(context).setRecommendInstallDisInterval(interval);

        List grouped = (List) objs[1];
        // The caller's list is cleared first, so it holds only this response's groups. A missing
        // DATA array throws JSONException after the titles have already been written.
        grouped.clear();
        JSONArray categories = response.getJSONArray("DATA");
        for (int i = 0; i < categories.length(); i++) {
            SortableItemList group = new SortableItemList();
            JSONObject catObj = categories.getJSONObject(i);
            group.setName(catObj.optString("PARENT_GROUP"));
            // CID is the group's sort order. It is also the filterCache key and the category id
            // sent when fetching replacements.
            group.setSortOrder(catObj.optInt("CID"));

            JSONArray items = catObj.getJSONArray("CHILD_GROUP");
            List apps = group.getItems();
            for (int j = 0; j < items.length(); j++) {
                RecommendInstallInfo info = parseInfo(items.getJSONArray(j));
                apps.add(info);
            }

            // Only categories with FILTER 1 are filtered. A group left with no apps, whether after
            // filtering or from the start, is not added.
            boolean shouldFilter = catObj.optInt("FILTER") == 1;
            if (shouldFilter)
                filterInstalled(group, apps);

            if (apps.size() > 0)
                grouped.add(group);
        }

        //handle cached data
        if (filterEnabled) {
            // Each app is written back as a positional array whose last element is its position,
            // the element parseInfo reads back. Stars are written multiplied by 2.
            JSONArray cached = new JSONArray();
            for (int i = 0; i < grouped.size(); i++) {
                SortableItemList group = (SortableItemList) grouped.get(i);
                JSONObject catObj = new JSONObject();
                catObj.put("PARENT_GROUP", group.getName());
                catObj.put("CID", group.getSortOrder());

                JSONArray children = new JSONArray();
                List apps = group.getItems();
                for (int j = 0; j < apps.size(); j++) {
                    JSONArray items = new JSONArray();
                    RecommendInstallInfo info = (RecommendInstallInfo) apps.get(j);
                    items.put(info.getAid());
                    items.put(info.getIconUrl2());
                    items.put(info.getAppName());
                    items.put(info.getAppStars() * 2.0F);
                    items.put(info.getCommentsNumber());
                    items.put(info.getAuthor());
                    items.put(info.getAppPay());
                    items.put(info.getPackageName());
                    items.put(info.getSafeState());
                    items.put(info.getFileSize());
                    items.put(info.getCategory());
                    items.put(info.getDownloadNumber());
                    items.put(info.getIntegrateUrl());
                    items.put(info.getVersionCode());
                    items.put(info.getVersionName());
                    items.put(info.getAppPromulgateTime());

                    List libsId = info.getLibs();
                    JSONArray libs = new JSONArray();
                    for (int k = 0; k < libsId.size(); k++)
                        libs.put(libsId.get(k));
                    items.put(libs);

                    items.put(info.getProductType());
                    items.put(info.getCornerIconUrl());
                    items.put(info.getSignature());
                    items.put(info.isOfficial() ? "1" : "0");
                    items.put(info.getOfficialIconUrl());
                    items.put(info.getFileType());
                    items.put(info.getBriefDescription());
                    items.put(info.getGiftIconUrl());
                    items.put(info.isLocalApp() ? 1 : 0);
                    items.put((new JSONArray()).toString());
                    items.put(info.getDownloadStatus() + "," + info.getPriority());
                    items.put(info.getPosition());
                    children.put(items);
                }

                catObj.put("CHILD_GROUP", children);
                cached.put(catObj);
            }

            cachedResponse.remove("DATA");
            cachedResponse.put("DATA", cached);
        }

        return statusCode;
    }

    @Override
    protected void cacheResponse(int status, String response) {
        // The status and response text passed in are not used. Only the last parsed, possibly
        // rewritten, response is written, under an entry built from requestArgs.
        if (cachedResponse != null) {
            createCacheEntry(requestArgs).write(getCacheAge(), getExpiredInterval(), cachedResponse.toString());
        }
    }

    // Installed or already downloaded apps are replaced, or dropped when no replacement is found.
    private void filterInstalled(SortableItemList group, List apps) {
        // The loop walks by index so a removal can step back with i--. For example, removing index
        // 2 of 5 brings i back to 2 for the element that shifted into that slot.
        for (int i = 0; i < apps.size(); i++) {
            RecommendInstallInfo info = (RecommendInstallInfo) apps.get(i);
            // An app counts as present when hasVersion returns true for its package and version
            // code, or when a download with its aid exists.
            boolean installed = AppManager.getInstance(context).
                    hasVersion(info.getPackageName(), info.getVersionCode(), true);
            boolean downloaded = DownloadManager2.getInstance(context).getDownloadById(info.getAid()) != null;
            if (installed || downloaded) {
                RecommendInstallInfo replace = findReplacement(group, info.getPackageName(), 0);
                if (replace == null) {
                    apps.remove(i--);
                } else {
                    Logger.info("RecommendInstall filter replace " + info.getAppName() + " to " + replace.getAppName());
                    // The replacement takes the removed app's position, so the display order is
                    // kept.
                    replace.setPosition(info.getPosition());
                    apps.set(i, replace);
                }
            }
        }
    }

    /**
     * Position comes from the last element of the array. fillBasicFields logs a JSON error itself,
     * and a partly filled info is still returned.
     */
    private RecommendInstallInfo parseInfo(JSONArray array) {
        RecommendInstallInfo appInfo = new RecommendInstallInfo();
        AppListRequest2.fillBasicFields(array, appInfo);
        appInfo.setPosition(array.optInt(array.length() - 1));

        return appInfo;
    }

    private RecommendInstallInfo findReplacement(SortableItemList group, String packageName, int index) {

        if (!filterEnabled)
            return null;

        List replaceApps;
        // The first lookup for a category sends its id, the given index (always 0 from
        // filterInstalled) and 10 as request arguments. Later lookups reuse the same list, even if
        // it is empty.
        if (filterCache.containsKey(group.getSortOrder())) {
            replaceApps = (List) filterCache.get(group.getSortOrder());
        } else {
            replaceApps = new ArrayList();
            filterCache.put(group.getSortOrder(), replaceApps);
            recommendLoader.setRequestArgs(Integer.valueOf(group.getSortOrder()), Integer.valueOf(index), Integer.valueOf(10));
            recommendLoader.setResponseArgs(replaceApps).execute();
        }

        if (replaceApps != null && replaceApps.size() > 0) {
            for (int i = 0; i < replaceApps.size(); i++) {
                RecommendInstallInfo info = (RecommendInstallInfo) replaceApps.get(i);
                boolean installed = AppManager.getInstance(context).
                        hasVersion(info.getPackageName(), info.getVersionCode(), true);
                boolean downloaded = DownloadManager2.getInstance(context).
                        getDownloadById(info.getAid()) != null;
                // A candidate is taken only if it differs from the replaced package, is not
                // already in the group, and is neither present nor downloaded. The first match in
                // list order wins. Because the replacement is set into group.getItems() itself,
                // the same candidate is not chosen twice for one group.
                if (!packageName.equals(info.getPackageName())
                        && isPackageAbsent(group.getItems(), info.getPackageName()) && !installed && !downloaded)
                    return (RecommendInstallInfo) replaceApps.get(i);
            }
        }

        return null;
    }

    /**
     * A linear scan by package name. An empty list returns true.
     */
    private boolean isPackageAbsent(List apps, String packageName) {
        for (int i = 0; i < apps.size(); i++) {
            RecommendInstallInfo info = (RecommendInstallInfo) apps.get(i);
            if (info.getPackageName().equals(packageName)) {
                return false;
            }
        }

        return true;
    }
}
