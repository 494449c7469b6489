/*
 * Bare request with only a fixed key, used by resendCachedRequests to send saved request strings;
 * addRequestParams returns null, so execute on it returns -2.
 */
package unnamed;

import android.content.Context;

import org.json.JSONObject;

final class ResendRequest extends CachedRequest {

    final String key;

    ResendRequest(Context context, String key) {
        super(context);
        this.key = key;
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    protected JSONObject addRequestParams(JSONObject requestObj, Object[] requestArgs) {
        return null;
    }

    @Override
    protected int parseResponse(int statusCode, JSONObject responseObj, Object[] responseArgs) {
        return 0;
    }
}
