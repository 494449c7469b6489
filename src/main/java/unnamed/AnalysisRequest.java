/*
 * Sends a statistics report of seventeen positional values (app, device, user, channel and
 * environment fields, plus a date and a data payload) under the ANALYSIS key. It never uses the
 * cache and ignores the response body, returning only the HTTP code.
 */
package unnamed;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 统计请求
 *
 */
public class AnalysisRequest extends CachedRequest {

    public AnalysisRequest(Context context) {
        super(context);
    }

    @Override
    public boolean useCache() {
        return false;
    }

    @Override
    public String getKey() {
        return "ANALYSIS";
    }

    @Override
    protected JSONObject addRequestParams(JSONObject param, Object[] args)
            throws JSONException {
        param.put("PID", args[0]);
        param.put("VERSION_NAME", args[1]);
        param.put("VERSION_CODE", args[2]);
        param.put("IMEI", args[3]);
        param.put("IMSI", args[4]);
        param.put("MAC", args[5]);
        param.put("DEVICE_ID", args[6]);
        // A null user is sent as an empty string; for the other fields a null value leaves the key
        // out, because JSONObject.put with null removes the name.
        param.put("USER", (args[7] == null) ? "" : args[7]);
        param.put("CHANNEL", args[8]);
        param.put("MODEL", args[9]);
        param.put("RESOLUTIONS", args[10]);
        param.put("SDK", args[11]);
        param.put("ABI", args[12]);
        param.put("ROM", args[13]);
        param.put("PORT", args[14]);
        param.put("DATE", args[15]);
        param.put("DATA", args[16]);

        return param;
    }

    @Override
    protected int parseResponse(int httpCode, JSONObject rootJson, Object[] args) {
        return httpCode;
    }
}
