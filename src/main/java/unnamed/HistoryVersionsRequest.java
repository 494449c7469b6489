/*
 * Fetches one page of an app's historical versions and turns each positional row of the response
 * into an AppInfo marked as historical. Request arguments are read by position: id, start index
 * and page size. Both the cache key and the cache decision depend on them, so each id caches only
 * its first page, under its own key.
 */
package unnamed;

import android.content.Context;

import com.priravan.market.model.AppInfo;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HistoryVersionsRequest extends CachedRequest {

    public HistoryVersionsRequest(Context context) {
        super(context);
    }

    @Override
    protected boolean supportsRefresh() {
        return true;
    }

    @Override
    protected boolean useCache() {
        boolean use = false;
        // The start index is cast from the second request argument. If it is not an Integer, the
        // cast fails and the decision falls back to the parent class's rule.
        try {
            // Only the first page is cached.
            if (requestArgs != null && requestArgs.length > 0 && (Integer) requestArgs[1] == 0) {
                use = true;
            }
        } catch (ClassCastException e) {
            use = super.useCache();
        }
        return use;
    }

    @Override
    protected int getVersion() {
        return 13;
    }

    @Override
    public String getKey() {
        return "GET_HISTORY_VERSIONS";
    }

    @Override
    protected String buildKey(Object... args) {
        // Gives one cache key per id. For example, id 42 gives "GET_HISTORY_VERSIONS_42", so the
        // first pages of different apps do not overwrite each other.
        return getKey() + "_" + args[0];
    }

    @Override
    protected JSONObject addRequestParams(JSONObject json, Object[] requestArgs)
            throws JSONException {
        json.put("ID", requestArgs[0]);
        json.put("LIST_INDEX_START", requestArgs[1]);
        json.put("LIST_INDEX_SIZE", requestArgs[2]);
        return json;
    }

    @Override
    protected int parseResponse(int resultCode, JSONObject jsonObject, Object[] responseArgs)
            throws JSONException {
        if (jsonObject != null) {
            List<AppInfo> resultList = (List<AppInfo>) responseArgs[0];
            // The caller's list is cleared first, so it holds only this page. A null response
            // object leaves the list as it was and returns the code unchanged.
            resultList.clear();
            JSONArray datas = jsonObject.getJSONArray("DATA");
            if (responseArgs.length >= 2) {
                String tips = jsonObject.optString("TIP");
                ((String[]) responseArgs[1])[0] = tips;
            }
            AppInfo appInfo;
            for (int i = 0, size = datas.length(); i < size; i++) {
                // Slot 0 holds the id and is required: getLong throws if it is missing or not a
                // number. Every other slot falls back to an empty or zero value.
                JSONArray item = datas.getJSONArray(i);
                appInfo = new AppInfo();
                appInfo.setAid(item.getLong(0));
                appInfo.setAppName(item.optString(1));
                appInfo.setPackageName(item.optString(2));
                appInfo.setCategory(item.optString(3));
                appInfo.setIconUrl(item.optString(4));
                appInfo.setSignature(item.optString(5));
                appInfo.setVersionCode(item.optInt(6));
                appInfo.setVersionName(item.optString(7));
                appInfo.setFileSize(item.optLong(8));
                appInfo.setHistoricalVersion(true);
                AppListRequest2.fillTags(item.optJSONArray(9), appInfo);
                appInfo.setIntegrateUrl(item.optString(10, ""));
                appInfo.setAppUpdateTime(item.optString(11));

                appInfo.setAppType(toViewType(item.optInt(12)));
                appInfo.setUpdateDes(item.optString(13));
                appInfo.setAppPromulgateTime(item.optString(14));

                String versionRange = item.optString(15);
                AppListRequest2.parseVersionRange(versionRange, appInfo);
                resultList.add(appInfo);
            }
        }
        return resultCode;
    }

    private int toViewType(int type) {
        // Any server type other than 3 maps to view type 1. For example, 0 and 5 both become 1.
        switch (type) {
            case 3:
                return 3;
            default:
                return 1;
        }
    }
}
