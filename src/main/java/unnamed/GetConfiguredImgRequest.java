/*
 * Fetches configured image data with an empty request body, stores the reply's TIMESTAMP in
 * AppPrefs and fills holders supplied by the caller. parseResponse casts args[0] and args[1] to
 * StringBuilder and args[2] to a List of TimedLabel without checks, so callers must pass them in
 * that order. buildKey ignores its arguments and returns the fixed key, so every call shares one
 * cache entry.
 */
package unnamed;

import android.content.Context;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetConfiguredImgRequest extends CachedRequest {

    public GetConfiguredImgRequest(Context context) {
        super(context);
    }

    @Override
    public String getKey() {
        return "GET_CONFIGURED_IMG";
    }

    @Override
    protected String buildKey(Object... args) {
        return getKey();
    }

    @Override
    protected boolean useCache() {
        return true;
    }

    @Override
    protected JSONObject addRequestParams(JSONObject toReturn,
            Object[] requestArgs) {
        return toReturn;
    }

    @Override
    protected int parseResponse(int code, JSONObject response, Object[] args)
            throws JSONException {
        if (response != null) {
            // optLong yields 0 when TIMESTAMP is absent, so a reply without it stores 0.
            AppPrefs.getInstance(context).setConfiguredImgTimestamp(
                    response.optLong("TIMESTAMP"));

            String dataOffLine = response.optString("DATA_DEFAULT_OFFLINE");

            // An empty value leaves the builder untouched, and a non-empty one is appended to what
            // the builder already holds.
            if (!StringUtils.isEmpty(dataOffLine)) {
                StringBuilder sb = (StringBuilder) args[0];
                sb.append(dataOffLine);
            }

            String dataNoContent = response.optString("DATA_DEFAULT_NO_CONTENT");
            if (!StringUtils.isEmpty(dataNoContent)) {
                StringBuilder sb = (StringBuilder) args[1];
                sb.append(dataNoContent);
            }

            // The cast happens before the array is checked, so args[2] must be a List even when
            // DATA_OTHER_NO_CONTENT is missing.
            List<TimedLabel> others = (List<TimedLabel>) args[2];
            JSONArray otherArray = response.optJSONArray("DATA_OTHER_NO_CONTENT");
            if (otherArray != null) {
                int csize = otherArray.length();
                for (int i = 0; i < csize; i++) {
                    // Each element must be a two-item array of timestamp then label; getInt and
                    // getString throw JSONException when either is missing or has the wrong type.
                    JSONArray other = otherArray.optJSONArray(i);
                    TimedLabel labelObj = new TimedLabel();
                    labelObj.setTimestamp(other.getInt(0));
                    labelObj.setLabel(other.getString(1));
                    others.add(labelObj);
                    
                }
            }


        }
        return code;
    }
}
