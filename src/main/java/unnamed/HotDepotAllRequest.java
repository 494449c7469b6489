/*
 * Requests an all-depot app list for one category. It sends the parent's parameters plus CATEGORY
 * taken from the third request argument, and leaves parsing entirely to the parent.
 */
package unnamed;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class HotDepotAllRequest extends AppListRequest2 {

    public HotDepotAllRequest(Context context) {
        super(context);
    }

    @Override
    public String getKey() {
        return "HOT_DEPOT_ALL";
    }

    @Override
    protected JSONObject addRequestParams(JSONObject params, Object[] requestArgs)
            throws JSONException {
        JSONObject json = super.addRequestParams(params, requestArgs);
        json.put("CATEGORY", requestArgs[2]);
        return json;
    }

    @Override
    protected int parseResponse(int resultCode, JSONObject jsonObject, Object[] responseArgs)
            throws JSONException {
        return super.parseResponse(resultCode, jsonObject, responseArgs);
    }

}
