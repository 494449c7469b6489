/*
 * Fetches exchange gifts through the pass-through endpoint for users who are not logged in. It
 * hands the returned array to the wrapped ServiceRequest, which parses it as if it came from its
 * own API.
 */
package unnamed;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UnloginExchangeGiftInfoRequest extends PassThroughRequest {
    public UnloginExchangeGiftInfoRequest(Context context) {
        super(context);
    }

    @Override
    public String getKey() {
        return "GET_UNLOGIN_EXCHANGEGIFTINFO";
    }

    @Override
    protected JSONObject addRequestParams(JSONObject json, Object[] objects)
            throws JSONException {
        // GIFT_FROM, the start index and the page size are sent only when all three are given.
        if (objects.length >= 3) {
            json.put("GIFT_FROM", objects[0]);
            json.put("LIST_INDEX_START",
                    objects[1]);
            json.put("LIST_INDEX_SIZE", objects[2]);
        }
        return json;
    }

    @Override
    protected int parseResponse(int statusCode, JSONObject json,
            Object[] objects) throws JSONException {
        if (json != null && objects != null && objects.length > 0) {
            JSONArray dataArray = json.optJSONArray("DATA_PASSTHROUGH");
            // The first response argument must be the ServiceRequest that receives the data.
            ServiceRequest braReq = (ServiceRequest) objects[0];
            JSONObject jo = new JSONObject();
            // put with a null array leaves no data key, so the wrapped request then sees no items.
            jo.put("data", dataArray);
            try {
                // The wrapped request is given status 200 whatever this response's status was. On
                // a JSON error, both its result code and this request's code become -3.
                braReq.resultCode = braReq.handleResult(200, jo);
            } catch (JSONException e) {
                Logger.error(e);
                statusCode = braReq.resultCode = -3;
            }
        }
        return statusCode;
    }
}
