/*
 * Builds the download-page recommendation request from request args [0, size, filterId] and
 * response args [items, counter]. AppListRequest2 handles the shared list work, and this class
 * adds FILTER_ID and the count update.
 */
package unnamed;

import android.content.Context;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Recommendations shown on the download page. Each call asks for the first size apps, so the list
 * grows page by page, and the counter is set to the number of apps received.
 */
public class DownloadRecommendRequest extends AppListRequest2 {

    public DownloadRecommendRequest(Context context) {
        super(context);
    }

    @Override
    public String getKey() {
        return "DOWNLOAD_RECOMMEND_LIST";
    }

    public DownloadRecommendRequest setPageParams(int size, int filterId) {
        // Only args[2] is read in this class; the first two request args are left to
        // AppListRequest2.
        setRequestArgs(0, size, filterId);
        return this;
    }

    public DownloadRecommendRequest withItems(List items, AtomicInteger counter) {
        setResponseArgs(items, counter);
        return this;
    }

    @Override
    protected JSONObject addRequestParams(JSONObject params, Object[] args) throws JSONException {
        // The base parameters are added first, and FILTER_ID is put on the same object after them.
        super.addRequestParams(params, args);
        params.put("FILTER_ID", args[2]);
        return params;
    }

    @Override
    protected int parseResponse(int code, JSONObject data, Object[] args) throws JSONException {
        // The base class parses first, so the list size read below already includes the apps from
        // this response. Example: 20 apps already held plus 10 received sets the counter to 30.
        int result = super.parseResponse(code, data, args);
        // When there is no data, the counter keeps its old value.
        if (data != null) {
            ((AtomicInteger) args[1]).set(((List) args[0]).size());
        }
        return result;
    }
}
