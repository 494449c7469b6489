/*
 * Sends the JSONObject given in requestArgs[0] under REQUEST to the server path passed to the
 * constructor. The reply body is ignored and the status code is returned unchanged.
 */
package unnamed;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class NotifyUseCacheRequest extends CachedRequest {
    public NotifyUseCacheRequest(Context context, String serverPath) {
        super(context, serverPath);
    }

    @Override
    public String getKey() {
        return "NOTIFY_USE_CACHE";
    }

    @Override
    protected JSONObject addRequestParams(JSONObject toReturn,
            Object[] requestArgs) throws JSONException {
        // An argument that is not a JSONObject throws ClassCastException while the request is
        // built.
        JSONObject request = (JSONObject) requestArgs[0];
        toReturn.put("REQUEST", request);
        return toReturn;
    }

    @Override
    protected int parseResponse(int code, JSONObject response, Object[] args) {
        return code;
    }

}
