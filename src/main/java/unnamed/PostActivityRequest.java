/*
 * Sends an ID, URL, error code and source, taken in that order from the request arguments, under
 * the POST_ACTIVITY key, and returns the HTTP code without reading the response body.
 */
package unnamed;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * POST_ACTIVITY请求
 *
 */
public class PostActivityRequest extends CachedRequest {

    public PostActivityRequest(Context context) {
        super(context);
    }

    @Override
    public String getKey() {
        return "POST_ACTIVITY";
    }

    @Override
    protected JSONObject addRequestParams(JSONObject param, Object[] args)
            throws JSONException {
        param.put("ID", args[0]);
        param.put("URL", args[1]);
        param.put("ERROR_CODE", args[2]);
        param.put("FROM", args[3]);
        return param;
    }

    @Override
    protected int parseResponse(int httpCode, JSONObject rootJson, Object[] args) {
        return httpCode;
    }
}
