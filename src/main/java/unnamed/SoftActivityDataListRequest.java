/*
 * Reuses ActivityListRequest's paging, first-page caching and LaunchRecord parsing under the
 * SOFT_ACTIVITY_DATA_LIST key at version 1.
 */
package unnamed;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 链接到专题跳转请求
 *
 */
public class SoftActivityDataListRequest extends ActivityListRequest {
    public SoftActivityDataListRequest(Context context) {
        super(context);
    }

    @Override
    public String getKey() {
        return "SOFT_ACTIVITY_DATA_LIST";
    }

    @Override
    public int getVersion() {
        return 1;
    }

    @Override
    protected JSONObject addRequestParams(JSONObject param, Object[] args)
            throws JSONException {

        // With more than three arguments, slots 2 and 3 add AID and package name, while slots 0
        // and 1 still go to the parent as start index and size.
        if (args.length > 3) {
            param.put("AID", args[2]);
            param.put("PACKAGE_NAME", args[3]);
        }

        return super.addRequestParams(param, args);
    }

    @Override
    protected int parseResponse(int httpCode, JSONObject rootJson, Object[] args)
            throws JSONException {

        return super.parseResponse(httpCode, rootJson, args);
    }
}
