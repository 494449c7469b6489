/*
 * A report request on CachedRequest whose only parameter is the reason, taken from args[0]; the
 * reply body is ignored and only the result code is passed back.
 */
package unnamed;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports a directory or file that could not be created on the storage.
 */
public class MkdirFailureReportRequest extends CachedRequest {

    public MkdirFailureReportRequest(Context context) {
        super(context);
    }

    @Override
    public String getKey() {
        return "MKDIR_FAILURE_REPORT";
    }

    @Override
    protected JSONObject addRequestParams(JSONObject json, Object[] args) throws JSONException {
        // args[0] is the failure reason.
        json.put("REASON", args[0]);
        return json;
    }

    @Override
    protected int parseResponse(int resultCode, JSONObject json, Object[] args) {
        // Nothing in the reply body is read.
        return resultCode;
    }
}
