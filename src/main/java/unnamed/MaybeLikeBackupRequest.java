/*
 * Fills a recommendation list with backup apps, one page at a time, when the primary list from
 * MaybeLikeRequest is too short. The request arguments are the package name, start index, page
 * size and the parent MaybeLikeRequest, whose backupPageCount serves as the shared page cursor;
 * the response argument is the list to fill. A cached body for the current page supplies the
 * timestamp that is sent. On 304 that cached body is used. On 200 the new body is appended, the
 * cursor advanced and the body cached, and another request is chained while the list is still
 * below the configured size.
 */
package unnamed;

import android.content.Context;

import com.priravan.market.control.AppManager;
import com.priravan.market.model.AppInfo;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 保底推荐接口
 */
public class MaybeLikeBackupRequest extends CachedRequest {
    private AppManager appManager;
    private Context context;
    private AppPrefs config;
    /**
     * File cache for the page being requested. It is set by loadCachedJson and reused by
     * parseResponse to store a 200 body.
     */
    private CacheStore cache;
    private String packageName;
    /**
     * Parent request that holds the page cursor, taken from the fourth request argument. It must
     * be set before loadCachedJson runs, because the cache key depends on it.
     */
    private MaybeLikeRequest likeRequest;
    /**
     * Cached body for this page, read while the request body is built; null when nothing is
     * cached.
     */
    private JSONObject cachedJson;

    public MaybeLikeBackupRequest(Context context) {
        super(context);
        Context applicationContext = context;
        appManager = AppManager.getInstance(applicationContext);
        this.context = context;
        config = AppPrefs.getInstance(context);
    }

    @Override
    protected JSONObject addRequestParams(JSONObject json, Object[] objects)
            throws JSONException {
        packageName = (String) objects[0];
        json.put("PACKAGE_NAME", packageName);
        json.put("LIST_INDEX_START", objects[1]);
        json.put("LIST_INDEX_SIZE", objects[2]);
        likeRequest = (MaybeLikeRequest) objects[3];
        // Reads the cache for the parent's current page, and as a side effect sets the cache field
        // that parseResponse writes to later.
        cachedJson = loadCachedJson();
        // With nothing cached, the timestamp is sent as 0. Otherwise the cached TIMESTAMP is sent,
        // and a 304 reply is answered from that cache in parseResponse.
        if (cachedJson == null) {
            json.put("TIMESTAMP", 0);
        } else {
            json.put("TIMESTAMP", cachedJson.optLong("TIMESTAMP"));
        }
        return json;
    }

    @Override
    public String getKey() {
        return "MAYBE_LIKE_BACK_UP";
    }

    @Override
    protected int getVersion() {
        return 14;
    }

    @Override
    protected int parseResponse(int statusCode, JSONObject json,
            Object[] objects) throws JSONException {
        if (statusCode == 200 || statusCode == 304) {
            List<AppInfo> list = (List<AppInfo>) objects[0];
            // A 304 reloads the same page's cache and appends from it, without advancing the page
            // or chaining another request.
            if (statusCode == 304) {
                JSONObject cachedData = loadCachedJson();
                appendBackupLikes(cachedData, list, config.getMaybeLikeSize());
                Logger.info("read maybe like backup cache:" + cachedData.toString());
            } else if (json != null) {
                // Captured before the increment, so the cache key below names the page this
                // response answers, which is the same page loadCachedJson used.
                int cachePage = likeRequest.getBackupPageCount();
                if (statusCode == 200) {
                    appendBackupLikes(json, list, config.getMaybeLikeSize());
                    likeRequest.incrementBackupPage();
                }
                // Example: with a backup page size of 10, the cursor is 1 after the first page, so
                // the next request asks for 10 items starting at index 10 and appends into the
                // same list.
                if (statusCode == 200
                        && list.size() < config.getMaybeLikeSize()) {
                    Logger.info("request backup data,page="
                            + likeRequest.getBackupPageCount());
                    MaybeLikeBackupRequest backupRequest = new MaybeLikeBackupRequest(
                            context);
                    backupRequest.setRequestArgs(new Object[] {
                            packageName,
                            Integer.valueOf(likeRequest.getBackupPageCount()
                                    * config.getMaybeLikeBackUpSize()),
                            Integer.valueOf(config.getMaybeLikeBackUpSize()),
                            likeRequest });
                    backupRequest.setResponseArgs(list).execute();
                }
                // Store the body with its server timestamp under a key built from the page count
                // before the increment above.
                if (cache != null) {
                    // Closes the handle opened by loadCachedJson before a fresh FileCache is
                    // opened for writing.
                    cache.close();
                    cache = null;
                    cache = new FileCache(context, getKey() + "_"
                            + cachePage);
                    cache.write(json.optLong("TIMESTAMP"),
                            0L, json.toString());
                }
            }
        }
        return statusCode;
    }

    private void appendBackupLikes(JSONObject json, List<AppInfo> list,
            int maxSize) throws JSONException {
        // getJSONArray throws JSONException when DATA_LIKE is missing, and parseResponse passes
        // that on to its caller.
        JSONArray apps = json.getJSONArray("DATA_LIKE");
        int i = 0;
        // Stops as soon as the list reaches maxSize, so the remaining entries of the page are
        // dropped even when they are valid.
        while (i < apps.length() && list.size() < maxSize) {
            AppInfo app = AppListRequest2.parseAppInfo(apps.getJSONArray(i));
            if (app != null) {
                // Installed apps are skipped. Duplicates are found by a linear package-name scan
                // of the whole list, including entries added by the primary request.
                if (appManager.isInstalled(app.getPackageName())) {
                    Logger.info("other user download back filter:"
                            + app.getPackageName());
                } else {
                    boolean exists = false;
                    for (int j = 0; j < list.size(); j++) {
                        if (isSameApp(app, list.get(j))) {
                            exists = true;
                            Logger.debug("other user download back duplicate app "
                                    + app.getAppName());
                            break;
                        }
                    }
                    if (!exists) {
                        list.add(app);
                        Logger.info("maybe like backup:" + app.getAppName());
                    }
                }
            }
            i++;
        }
    }

    private boolean isSameApp(AppInfo app1, AppInfo app2) {
        // Null on either side counts as different, so a null entry never blocks an addition.
        if (app1 == null || app2 == null) {
            return false;
        }
        return app1.getPackageName().equals(app2.getPackageName());
    }

    private JSONObject loadCachedJson() throws JSONException {
        // Key example: a page cursor of 2 gives MAYBE_LIKE_BACK_UP_2. The method returns null when
        // that file holds no data.
        cache = new FileCache(context, getKey() + "_"
                + likeRequest.getBackupPageCount());
        String cacheString = cache.getData();
        if (cacheString == null) {
            return null;
        }
        return new JSONObject(cacheString);
    }
}
