/*
 * Requests a paged list of records under the ACTIVITY_LIST key by sending a start index and a page
 * size, then turns each row of the response's DATA array into a LaunchRecord. The caching base
 * class calls useCache, buildKey, addRequestParams and parseResponse. Only the first page (start
 * index 0) is served from cache, and every page shares one cache key. The start index and size
 * come from the request arguments, while parseResponse gets a separate argument array whose first
 * slot holds the output list and may swap that list for a new one.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 专题列表请求
 *
 */
public class ActivityListRequest extends CachedRequest {

    public ActivityListRequest(Context context) {
        super(context);
    }

    @Override
    public String getKey() {
        return "ACTIVITY_LIST";
    }

    @Override
    protected boolean supportsRefresh() {
        // 上拉刷新
        return true;
    }

    @Override
    protected boolean useCache() {
        try {
            // Only a first-page request (start index 0) may use the cache, and later pages always
            // go to the network. If the first argument is not an Integer, the cast throws and the
            // base class's rule decides instead.
            if (this.requestArgs != null && this.requestArgs.length > 0
                    && (Integer) this.requestArgs[0] == 0) {
                return true;
            }
            return false;
        } catch (ClassCastException e) {
            return super.useCache();
        }
    }

    @Override
    protected String buildKey(Object... args) {
        // The arguments are ignored, so all pages share the single key ACTIVITY_LIST.
        return "" + getKey();
    }

    @Override
    protected JSONObject addRequestParams(JSONObject param, Object[] args)
            throws JSONException {
        param.put("LIST_INDEX_START", args[0]);
        param.put("LIST_INDEX_SIZE", args[1]);
        return param;
    }

    @Override
    protected int parseResponse(int httpCode, JSONObject rootJson, Object[] args)
            throws JSONException {
        if (rootJson != null) {
            @SuppressWarnings("unchecked")
            List<LaunchRecord> itemList = (List<LaunchRecord>) args[0];

            // 数据已过期，重新加载执行
            if (isCacheExpired(rootJson)) {
                // When the cached data has expired, a new list is put back into args[0], so a
                // caller still holding the old list reference would not see the new rows.
                itemList = new ArrayList<LaunchRecord>();
                args[0] = itemList;
            } else {
                itemList.clear();
            }

            // 包装列表
            JSONArray dataItem = rootJson.getJSONArray("DATA");
            int weight = dataItem.length();
            for (int i = 0; i < weight; i++) {
                JSONArray arrayItem = dataItem.getJSONArray(i);
                LaunchRecord info = new LaunchRecord();

                // Each row is a positional array of size, version name, jump id, content id,
                // version code, download URL, title, start time and end time; the opt getters
                // yield 0 or an empty string for missing slots.
                int index = 0;
                info.setFileSize(arrayItem.optLong(index++));
                info.setVersionName(arrayItem.optString(index++));
                info.setJumpId(arrayItem.optString(index++));
                info.setContentId(arrayItem.optString(index++));
                info.setVersionCode(arrayItem.optInt(index++));
                info.setDownloadUrl(arrayItem.optString(index++));
                info.setTitle(arrayItem.optString(index++));
                // Times arrive in seconds and are scaled to milliseconds, so 1500 becomes 1500000.
                info.setStartTime(arrayItem.optLong(index++) * 1000);
                info.setEndTime(arrayItem.optLong(index) * 1000);
                itemList.add(info);
            }
        }
        return httpCode;
    }
}
