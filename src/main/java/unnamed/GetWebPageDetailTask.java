/*
 * Sends PAGE_ID from the first request arg and writes the returned PAGE_URL into the WebPageInfo
 * given as the first response arg. The server's code is returned unchanged.
 */
package unnamed;

import android.content.Context;

import com.priravan.market.model.WebPageInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gets the address of a shared web page by its id, as GetActionDetailTask does for an event.
 */
public class GetWebPageDetailTask extends CachedRequest {

    public GetWebPageDetailTask(Context context) {
        super(context);
    }

    @Override
    public String getKey() {
        return "GET_WEBPAGE_DETAIL";
    }

    @Override
    protected JSONObject addRequestParams(JSONObject json, Object[] params)
            throws JSONException {
        // Request args and response args are separate arrays, so params[0] here is the page id.
        json.put("PAGE_ID", params[0]);
        return json;
    }

    @Override
    protected int parseResponse(int responseCode, JSONObject object,
                                Object[] params) {
        // params[0] is the WebPageInfo that receives the address.
        WebPageInfo.assignUrl((WebPageInfo) params[0], object.optString("PAGE_URL"));
        return responseCode;
    }

}
