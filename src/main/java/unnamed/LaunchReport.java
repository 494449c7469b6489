/*
 * Request under the key ANALYSIS_LAUNCH at version 3 that turns on both the cache and offline
 * hooks of CachedRequest. It maps positional arguments onto named JSON fields and returns the
 * result code unchanged.
 */
package unnamed;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class LaunchReport extends CachedRequest
{

    public LaunchReport(Context context)
    {
        super(context);
    }

    @Override
    public String getKey()
    {
        return "ANALYSIS_LAUNCH";
    }

    @Override
    protected int getVersion()
    {
        return 3;
    }//当前版本

    @Override
    protected boolean useCache()
    {
        return true;
    }

    @Override
    protected boolean useOfflineMode()
    {
        return true;
    }

    @Override
    protected JSONObject addRequestParams(JSONObject params, Object[] data) throws JSONException
    {
        // data must hold at least 17 values in exactly this order, because each index maps to a
        // fixed key and a shorter array throws.
        params.put("PID", data[0]);
        params.put("VERSION_NAME", data[1]);
        params.put("VERSION_CODE", data[2]);
        params.put("IMEI", data[3]);
        params.put("IMSI", data[4]);
        params.put("ICCID", data[5]);
        params.put("MAC", data[6]);
        params.put("DEVICE_ID", data[7]);
        // A null user is sent as an empty string; other null entries are passed to put unchanged.
        params.put("USER", data[8] == null ? "" : data[8]);
        params.put("CHANNEL", data[9]);
        params.put("MODEL", data[10]);
        params.put("RESOLUTIONS", data[11]);
        params.put("SDK", data[12]);
        params.put("ABI", data[13]);
        params.put("ROM", data[14]);
        params.put("PORT", data[15]);
        params.put("DATA", data[16]);
        return params;
    }

    @Override
    protected int parseResponse(int resultCode, JSONObject data, Object[] vars)
    {
        // The response body is ignored, so callers only learn the code.
        return resultCode;
    }
}
