/*
 * Top list request: adds the list category from the third request argument, reads banners after
 * the app list and takes a flag word from each app item.
 */
package unnamed;

import android.content.Context;

import com.priravan.market.model.AppInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Top榜单
 */
public class TopListRequest extends AppListRequest2 {

    public TopListRequest(Context context) {
        super(context);
    }

    @Override
    public String getKey() {
        return "TOP_LIST_ALL";
    }

    /**
     * One cache entry per category, e.g. TOP_LIST_ALL_x for category x; requestArgs needs at least
     * three elements.
     */
    @Override
    protected String buildKey(Object... requestArgs) {
        return getKey() + "_" + requestArgs[2];
    }

    @Override
    protected JSONObject addRequestParams(JSONObject requestObj, Object[] requestArgs)
            throws JSONException {
        JSONObject result = super.addRequestParams(requestObj, requestArgs);

        result.put("CATEGORY", requestArgs[2]);

        return result;
    }

    @Override
    protected int parseResponse(int statusCode, JSONObject responseObj, Object[] responseArgs)
            throws JSONException {
        int result = super.parseResponse(statusCode, responseObj, responseArgs);

        parseBanner(responseObj, responseArgs);

        return result;
    }

    /**
     * The item's last element becomes versionCode2, whose bits 1 and 2 HotTopList uses to place
     * depot apps and filter installed ones.
     */
    @Override
    protected AppInfo parseAppInfoItem(JSONArray itemArray) {
        AppInfo ret = parseAppInfoOfType(itemArray, AppInfo.class);
        ret.setVersionCode2(itemArray.optInt(itemArray.length() - 1));
        return ret;
    }

    /**
     * On a cache hit, executeWithCache also queues a background notify request.
     */
    @Override
    protected boolean supportsRefresh() {
        return true;
    }

}
