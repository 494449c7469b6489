/*
 * Fetches the primary recommendation list for a package and fills the caller's list, skipping apps
 * that are already installed. When fewer apps than the configured size remain, it starts a
 * MaybeLikeBackupRequest at index 0. It passes itself to that request, so the backup chain can
 * read and advance backupPageCount while appending into the same list.
 */
package unnamed;

import android.content.Context;

import com.priravan.market.control.AppManager;
import com.priravan.market.model.AppInfo;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MaybeLikeRequest extends CachedRequest {
    private AppManager appManager;
    private Context context;
    private AppPrefs config;
    private String packageName;
    /**
     * Page cursor for the backup chain, read and incremented by MaybeLikeBackupRequest across
     * requests. It is volatile so that a change made on one thread is visible on others.
     */
    private volatile int backupPageCount;

    public MaybeLikeRequest(Context context, String packageName) {
        super(context);
        appManager = AppManager.getInstance(context);
        this.context = context;
        config = AppPrefs.getInstance(context);
        this.packageName = packageName;
    }

    @Override
    protected JSONObject addRequestParams(JSONObject json, Object[] objects)
            throws JSONException {
        // Overwrites the package name given to the constructor, so later backup requests use the
        // name actually sent.
        packageName = (String) objects[0];
        json.put("PACKAGE_NAME", packageName);
        return json;
    }

    @Override
    protected String buildKey(Object... objects) {
        // One cache entry per package: a package argument of com.example.app gives
        // MAYBE_LIKE_com.example.app.
        return getKey() + "_" + objects[0];
    }

    @Override
    public String getKey() {
        return "MAYBE_LIKE";
    }

    @Override
    protected int getVersion() {
        return 14;
    }

    @Override
    protected int parseResponse(int statusCode, JSONObject json,
            Object[] objects) throws JSONException {
        // The status code is not checked; any non-null body replaces the list contents.
        if (json != null) {
            List<AppInfo> list = (List<AppInfo>) objects[0];
            list.clear();
            JSONArray apps = json.getJSONArray("DATA_LIKE");
            for (int i = 0; i < apps.length(); i++) {
                AppInfo app = AppListRequest2
                        .parseAppInfo(apps.getJSONArray(i));
                if (app != null) {
                    if (appManager.isInstalled(app.getPackageName())) {
                        Logger.info("other user download filter:"
                                + app.getPackageName());
                    } else {
                        list.add(app);
                        Logger.info("maybe like:" + app.getAppName());
                    }
                }
            }
            // Backup requests start at index 0 with the configured backup page size. If the
            // filtered list already meets the configured size, no backup request is made.
            if (list.size() < config.getMaybeLikeSize()) {
                Logger.info("maybe like not enough,request backup data.");
                MaybeLikeBackupRequest backupRequest = new MaybeLikeBackupRequest(
                        context);
                backupRequest.setRequestArgs(new Object[] {
                        packageName,
                        Integer.valueOf(0),
                        Integer.valueOf(config.getMaybeLikeBackUpSize()),
                        this });
                backupRequest.setResponseArgs(list).execute();
            }
            Logger.info("user download total infos:" + list.size());
        }
        return statusCode;
    }

    @Override
    protected boolean supportsRefresh() {
        return true;
    }

    @Override
    protected boolean useCache() {
        return true;
    }

    public int getBackupPageCount() {
        return backupPageCount;
    }

    public void incrementBackupPage() {
        backupPageCount = backupPageCount + 1;
        Logger.info("BackupPageCount:" + backupPageCount);
    }
}
