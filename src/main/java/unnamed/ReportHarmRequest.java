/*
 * Builds a REPORT_HARM request from two positional args. It returns the result code without
 * reading any reply body.
 */
package unnamed;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports an app as harmful, with the reason the user picked on the report page.
 */
public class ReportHarmRequest extends CachedRequest {

    public ReportHarmRequest(Context context) {
        super(context);
    }

    @Override
    public String getKey() {
        return "REPORT_HARM";
    }

    @Override
    protected JSONObject addRequestParams(JSONObject json, Object[] args) throws JSONException {
        // args[0] is the app id and args[1] the reason.
        json.put("ID", args[0]);
        // Both args must be present; with fewer than two, the array access throws before anything
        // is sent.
        json.put("REASON", args[1]);
        return json;
    }

    @Override
    protected int parseResponse(int resultCode, JSONObject json, Object[] args) {
        return resultCode;
    }
}
