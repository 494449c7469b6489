/*
 * Checks installed apps for updates. addRequestParams sends one positional array per installed app
 * along with capability flags. parseResponse appends AppUpdateInfo objects to args[0] and packages
 * the server did not find to args[1], and passes GAME_DATA packages to RecentGameManager. Although
 * useCache returns true, executeWithCache always goes to the network and cacheResponse stores
 * nothing.
 */
package unnamed;

import android.content.Context;

import com.priravan.market.control.AppManager;
import com.priravan.market.model.AppUpdateInfo;
import com.priravan.market.model.InstalledAppInfo;
import com.priravan.market.util.BSDiff;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SoftUpdateRequest extends CachedRequest {
    public SoftUpdateRequest(Context context) {
        super(context);
    }
    public SoftUpdateRequest(Context context, String cacheFilePrefixName) {
        super(context, cacheFilePrefixName);
    }

    @Override
    public String getKey() {
        return "SOFT_UPDATE_PAGE";
    }
    protected int getVersion() {
        return 7;
    }
    @Override
    public boolean useCache() {
        return true;
    }
    @Override
    public boolean supportsRefresh() {
        return false;
    }

    /**
     * Ignores fromCache and always calls requestRemote, keeping the code in resultCode before
     * returning it.
     */
    @Override
    public int executeWithCache(boolean fromCache) {
        resultCode = requestRemote(allowRetry());
        return resultCode;
    }

    /**
     * Left empty, so update responses are never written to the cache.
     */
    @Override
    protected void cacheResponse(int resultCode, String responseRawStr) {
    }
    public JSONObject addRequestParams(JSONObject json, Object[] args)
            throws JSONException {
        @SuppressWarnings("unchecked")
        List<InstalledAppInfo> installedApps = (List<InstalledAppInfo>) args[0];
        // Each app becomes [package, versionCode, installedFrom, fileSize, installTime / 1000,
        // versionName, appLevel]. Reordering the puts changes what each slot means. The division
        // is integer division, so 1999 becomes 1.
        List<JSONArray> listParams = new ArrayList<JSONArray>(installedApps.size());
        for (InstalledAppInfo state : installedApps) {
            JSONArray installedAppJSONArray = new JSONArray();
            installedAppJSONArray.put(state.getPackageName());
            installedAppJSONArray.put(state.getVersionCode());
            installedAppJSONArray.put(state.getInstalledFrom());
            installedAppJSONArray.put(state.getFileSize());
            installedAppJSONArray.put(state.getInstallTime() / 1000L);
            installedAppJSONArray.put(state.getVersionName());
            installedAppJSONArray.put(state.getAppLevel());

            listParams.add(installedAppJSONArray);
        }

        json.put("REQUIRE", 1);
        json.put("REQ_GAME_DATA", 1);
        json.put("DATA", listParams);
        json.put("REQ_GAME_DATA", 1);
        json.put("ADAPTER", getLegacyFlag());
        // Sent as 1 when BSDiff reports its native library loaded, otherwise 0.
        json.put("NATIVE_LOADED", BSDiff.isNativeLoaded() ? 1 : 0);
        json.put("ATC_TMS", AppPrefs.getInstance(context).getActTms());

        return json;
    }
    @Override
    public JSONObject buildRequest() {
        return super.buildRequest();
    }
    @Override
    public int parseResponse(int resultCode, JSONObject json, Object[] args)
            throws JSONException {
        if (json != null) {
            // Results are appended and neither list is cleared, so a list reused across calls
            // gathers entries from each call.
            List<AppUpdateInfo> list = (List<AppUpdateInfo>) args[0];
            List<String> notFoundList = (List<String>) args[1];
            // getString throws if DATA is absent, which aborts the whole parse before either list
            // is filled.
            String infoString = json.getString("DATA");
            if (!StringUtils.isEmpty(infoString)) {
                JSONArray uList = new JSONArray(infoString);
                for (int i = 0; i < uList.length(); i++) {
                    JSONArray oneProfile = uList.getJSONArray(i);
                    AppUpdateInfo update = new AppUpdateInfo();
                    update.setPackageName(oneProfile.optString(0));
                    update.setAid(oneProfile.optInt(1));
                    update.setAppPay(oneProfile.optString(2));
                    // Stars arrive as a whole number of half steps, so 7 becomes 3.5.
                    update.setAppStars(0.5f * oneProfile.optInt(3));
                    update.setVersionName(oneProfile.optString(4));
                    update.setFileSize(oneProfile.optLong(5));
                    update.setAppName(oneProfile.optString(6));
                    update.setAuthor(oneProfile.optString(7));
                    update.setIconUrl(oneProfile.optString(8));
                    update.setSafeState(oneProfile.optInt(9));
                    update.setAppCategoryId(oneProfile.optInt(10));
                    update.setIntegrateUrl(oneProfile.optString(11).replace(" ", ""));
                    update.setVersionCode(oneProfile.optInt(12));
                    // Slot 13 is read with getString, so a missing value throws and stops the
                    // parse. Entries already added stay in the list.
                    update.setAppPromulgateTime(oneProfile.getString(13));
                    update.setPermissionsFromJson(oneProfile.optJSONArray(14));
                    update.setSignature(oneProfile.optString(15, ""));
                    update.setUpdateDes(oneProfile.optString(16, ""));
                    AppManager appManager = AppManager.getInstance(context);
                    // Slots 17 and 18 are read only when AppManager allows delta for this aid.
                    // Slot 18, parsed by parseStringArrays, is passed to setPermissions in delta
                    // mode, and null otherwise. When delta is not allowed, delta mode is off and
                    // the permissions from slot 14 are kept.
                    if (appManager.isDeltaAllowed(update.getAid())) {
                    	boolean delta = oneProfile.optInt(17, 0) == 1;
                        update.setDeltaMode(delta);
                        if (delta) {
                            update.setPermissions(parseStringArrays(oneProfile.optJSONArray(18)));
                        } else {
                            update.setPermissions((String[][])null);
                        }
                    } else {
                        update.setDeltaMode(false);
                    }
                    update.setDownloadNumber(String.valueOf(oneProfile.optLong(19, 0L)));
                    AppListRequest2.parseVersionRange(oneProfile.optString(20), update);
                    try {
                        // Slot 21 is an ordinal into AppControlFlag, and an absent slot means
                        // FLAG_USER_CONTROL. An out-of-range value such as 99 throws, is caught
                        // and also yields FLAG_USER_CONTROL.
                        update.setUpdateType(AppControlFlag.values()[oneProfile.optInt(21, AppControlFlag.FLAG_USER_CONTROL.ordinal())]);
                    } catch (Exception e) {
                        update.setUpdateType(AppControlFlag.FLAG_USER_CONTROL);
                    }
                    update.setDescription(getPushInfo());
                    list.add(update);
                }
            }
            // DATA_NOTFOUND and GAME_DATA are read with optString, so their absence does not
            // throw.
            infoString = json.optString("DATA_NOTFOUND");
            if (!StringUtils.isEmpty(infoString)) {
                JSONArray uList = new JSONArray(infoString);
                for (int i = 0; i < uList.length(); i++) {
                    String packageName = uList.optString(i);
                    notFoundList.add(packageName);
                }
            }
            String gameData = json.optString("GAME_DATA");
            if (!StringUtils.isEmpty(gameData)) {
                JSONArray uList = new JSONArray(gameData);
                for (int i = 0; i < uList.length(); i++) {
                	// Each package name listed in GAME_DATA is handed to RecentGameManager.
                	RecentGameManager.getInstance(context).addRecentPackage(uList.optString(i));
                }
            }
        }
        return resultCode;
    }

    /**
     * Builds one three-string row per inner array, and items missing from a row become "". A null
     * input returns null. A JSONException stops the loop, so later rows stay null.
     */
    private String[][] parseStringArrays(JSONArray arraysArray) {
        String[][] stringArrays = null;
        if (arraysArray != null) {
            final int arraysArrayLength = arraysArray.length();
            stringArrays = new String[arraysArrayLength][];

            try {
                for (int i = 0; i < arraysArrayLength; i++) {
                    JSONArray stringsArray = arraysArray.getJSONArray(i);
                    stringArrays[i] = new String[3];
                    stringArrays[i][0] = stringsArray.optString(0);
                    stringArrays[i][1] = stringsArray.optString(1);
                    stringArrays[i][2] = stringsArray.optString(2);
                }
            } catch (JSONException e) {
                    Logger.error(e);
            }
        }

        return stringArrays;
    }
    @Override
    protected String buildKey(Object... args) {
        // The key ignores args and changes only with HD mode and version: "SOFT_UPDATE_PAGE_v7"
        // normally and "SOFT_UPDATE_PAGE_Hd_v7" in HD mode.
        if (Settings.hdMode) {
            return "SOFT_UPDATE_PAGE_Hd_v" + getVersion();
        } else {
            return getKey() + "_v" + getVersion();
        }
    }
}
