/*
 * Checks a list of installed apps for updates in pages and caches the merged result.
 * setRequestArgs splits the source list into pages, and requestRemote starts one SoftUpdateRequest
 * per page on HighPriorityTaskQueue through PageRequestTask. PageCompleteCallback merges each page
 * into the shared appUpdates and updateExtras lists and sets finished after the last page.
 * requestRemote then writes the merged list as a cache, and handleResponse later parses that cache
 * back through cacheProtocol. setRequestArgs and setResponseArgs must both run before a request,
 * since requestRemote needs the page layout and the callbacks fill the response lists.
 */
package unnamed;

import android.content.Context;

import com.priravan.market.model.AppUpdateInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppUpdateProtocol extends CachedRequest {

    /**
     * Output lists passed in by setResponseArgs; page callbacks append to them under a lock on the
     * callback class.
     */
    List appUpdates;
    List updateExtras;
    /**
     * finished, completedPages, timestamp and expireInterval are written by page callbacks, and
     * pageResults by page tasks; requestRemote reads them after its wait.
     */
    boolean finished = false;
    Integer completedPages;
    ArrayList pageResults;
    int pageCount;
    long timestamp;
    long expireInterval;
    private List sourceList;
    private int pageSize;
    private int totalCount;
    private AppPrefs appPrefs;

    Context appContext;

    private SoftUpdateRequest cacheProtocol;

    public AppUpdateProtocol(Context context, String pushInfo) {
        super(context, pushInfo);
        appContext = context;
        cacheProtocol = new SoftUpdateRequest(appContext, pushInfo);
        pageResults = new ArrayList();
    }

    @Override
    public CachedRequest setRequestArgs(Object... args) {
        super.setRequestArgs(args);
        sourceList = (List) args[0];
        totalCount = sourceList.size();
        appPrefs = AppPrefs.getInstance(appContext);
        pageSize = appPrefs.getSoftUpdatePageSize();
        if (pageSize == 0) {
            pageSize = 20;
        }
        Logger.info("soft update pageSize:" + pageSize);
        // The page count is rounded up: 45 apps with page size 20 give two full pages plus one of
        // 5, so 3.
        pageCount = (totalCount % pageSize) > 0 ? (totalCount / pageSize + 1) : (totalCount
                / pageSize);
        // With no apps there is no page whose callback would end the wait.
        finished = pageCount == 0;
        completedPages = 0;
        clearLists();
        return this;
    }

    @Override
    public CachedRequest setResponseArgs(Object... responseArgs) {
        super.setResponseArgs(responseArgs);
        this.appUpdates = (List) responseArgs[0];
        this.updateExtras = (List) responseArgs[1];
        return this;
    }

    @Override
    public String getKey() {
        return "APP_UPDATE_BASE_PROTOCOL";
    }

    @Override
    protected int requestRemote(boolean autoRefresh) {

        // Page i covers [i*pageSize, end); with 45 apps and size 20 the pages are 0-20, 20-40 and
        // 40-45.
        for (int i = 0; i < pageCount; i++) {
            int start = i * pageSize;

            int end, listLeft;
            listLeft = totalCount - start;

            if (listLeft > pageSize) {
                end = (i * pageSize) + pageSize;
            } else {
                end = (i * pageSize) + listLeft;
            }

            List subList = sourceList.subList(start, end);
            Logger.info("pageination soft update request: start=" + start + ", end=" + end);
            ArrayList pageAppUpdates = new ArrayList();
            ArrayList pageUpdateExtras = new ArrayList();

            // Each page gets its own SoftUpdateRequest and its own output lists, so pages share
            // nothing until the callback merges them.
            SoftUpdateRequest protocolInstance =
                    new SoftUpdateRequest(appContext, getPushInfo());

            HighPriorityTaskQueue.executeWithCallback(new PageRequestTask(this, protocolInstance,
                    subList, pageAppUpdates, pageUpdateExtras), new PageCompleteCallback(this,
                    pageAppUpdates, pageUpdateExtras, protocolInstance));
        }

        // Polls every 20 ms for at most 3000 rounds, about 60 seconds, then continues with
        // whatever pages have merged by then.
        for (int time = 0; time < 3000; time++) {
            if (!finished) {
                try {
                    Thread.sleep(20);
                } catch (Exception e) {
                    Logger.error(e);
                }
            } else {
                break;
            }
        }

        // A cache entry is written only when cacheProtocol allows caching and at least one update
        // exists, since serializeUpdates returns null for an empty list.
        if (cacheProtocol.useCache()) {
            CacheStore cacheEntry = createCacheEntry();
            String updatesString = serializeUpdates();
            if (updatesString != null) {
                cacheEntry.write(timestamp, expireInterval, updatesString);
            }
            Logger.info("write soft update cache");
        }

        // Returns 200 only if every recorded page code is 200, 204 or null; any other code, or no
        // recorded pages, gives -1.
        if (pageResults.size() != 0) {
            for (int i = 0; i < pageResults.size(); i++) {
                if (pageResults.get(i) != null && (Integer) pageResults.get(i) != 200
                        && (Integer) pageResults.get(i) != 204) {
                    return -1;
                }
            }
            return 200;
        } else {
            return -1;
        }
    }

    @Override
    protected int handleResponse(int code, String response) {
        try {
            JSONObject responseJson = new JSONObject(response);
            String key = responseJson.optString("KEY");
            // A cache stored under another key is rejected with -4 before the output lists are
            // touched.
            if (!cacheProtocol.getKey().equals(key)) {
                Logger.warn("Cache parse " + cacheProtocol.getKey() + ", but response " + key);
                return -4;
            }

            clearLists();
            code = cacheProtocol.parseResponse(200, responseJson, new Object[]{
                    appUpdates,
                    updateExtras
            });
            Logger.info("parseResponse app update size:" + appUpdates.size());
            return code;
        } catch (JSONException e) {
            Logger.error(e);
            return -3;
        } catch (NumberFormatException e) {
            Logger.error(e);
            return -3;
        }
    }

    @Override
    protected JSONObject addRequestParams(JSONObject params, Object[] args) {
        return null;
    }

    @Override
    protected int parseResponse(int code, JSONObject data, Object[] args) {
        return code;
    }

    @Override
    protected String buildKey(Object... keyFactors) {
        // Settings.usePageCache switches the cache between a dedicated page key and the key of a
        // single SoftUpdateRequest.
        return Settings.usePageCache ? "SOFT_UPDATE_PAGE_CACHE" : cacheProtocol.getKey();
    }

    private void clearLists() {
        if (appUpdates != null)
            appUpdates.clear();
        if (updateExtras != null)
            updateExtras.clear();
    }

    /**
     * Builds the cache body. Each update becomes a positional array in which stars are doubled,
     * the library list is stored as a JSON string and delta mode as 1 or 0. The arrays are wrapped
     * with KEY, DATA, EXPIRED_INTERVAL and CODE 200.
     */
    private String serializeUpdates() {
        try {
            if (appUpdates.size() > 0) {
                JSONArray rootArray = new JSONArray();

                for (int i = 0; i < appUpdates.size(); i++) {
                    AppUpdateInfo appUpdate = (AppUpdateInfo) appUpdates.get(i);
                    JSONArray appUpdateArray = new JSONArray();
                    appUpdateArray.put(appUpdate.getPackageName());
                    appUpdateArray.put(appUpdate.getAid());
                    appUpdateArray.put(appUpdate.getAppPay());
                    appUpdateArray.put(appUpdate.getAppStars() * 2);
                    appUpdateArray.put(appUpdate.getVersionName());
                    appUpdateArray.put(appUpdate.getFileSize());
                    appUpdateArray.put(appUpdate.getAppName());
                    appUpdateArray.put(appUpdate.getAuthor());
                    appUpdateArray.put(appUpdate.getIconUrl2());
                    appUpdateArray.put(appUpdate.getSafeState());
                    appUpdateArray.put(appUpdate.getAppCategoryId());
                    appUpdateArray.put(appUpdate.getIntegrateUrl());
                    appUpdateArray.put(appUpdate.getVersionCode());
                    appUpdateArray.put(appUpdate.getAppPromulgateTime());

                    JSONArray libsArray = new JSONArray();
                    List<String> libs = appUpdate.getLibs();
                    for (String lib : libs) {
                        libsArray.put(lib);
                    }
                    appUpdateArray.put(libsArray.toString());

                    appUpdateArray.put(appUpdate.getSignature());
                    appUpdateArray.put(appUpdate.getUpdateDes());

                    appUpdateArray.put(appUpdate.isDeltaMode() ? 1 : 0);
                    appUpdateArray.put(appUpdate.getDeltaSize());

                    rootArray.put(appUpdateArray);
                }

                JSONObject cacheJson = new JSONObject();
                cacheJson.put("KEY", cacheProtocol.getKey());
                cacheJson.put("DATA", rootArray.toString());
                cacheJson.put("EXPIRED_INTERVAL", expireInterval);
                cacheJson.put("CODE", 200);
                return cacheJson.toString();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
