/*
 * Sends a launch report under the key POST_LAUNCHED, built from four caller-supplied values. It
 * ignores the response body and returns only the response code.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class LaunchReportTask extends CachedRequest {

    public LaunchReportTask(Context context) {
        super(context);
    }
    
    @Override
    protected JSONObject addRequestParams(JSONObject request, Object[] data)
            throws JSONException {
        // data must hold an Integer, a Long, a Long and a String, in that order. AID is sent only
        // when nonzero and PACKAGENAME only when non-empty.
        int from = (Integer)data[0];
        long appId = (Long)data[1];
        long activityId = (Long)data[2];
        String pkgName = (String)data[3];
        
        request.put("FROM", from);
        request.put("ID", appId);
        if (activityId != 0) {
            request.put("AID", activityId);
        }
        if (!TextUtils.isEmpty(pkgName)) {
            request.put("PACKAGENAME", pkgName);
        }
        return request;
    }
    
    @Override
    public String getKey() {
        return "POST_LAUNCHED";
    }

    @Override
    protected int parseResponse(int responseCode, JSONObject response,
            Object[] result) {
        return responseCode;
    }

    @Override
    protected int getVersion() {
        return 1;
    }
}
