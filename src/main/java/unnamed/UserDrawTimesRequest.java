/*
 * Fetches the user's draw times and stores the count as the state of a ResultStateInfo passed as
 * the first response argument.
 */
package unnamed;

import android.content.Context;

import org.json.JSONObject;

public class UserDrawTimesRequest extends ServiceRequest {
    public UserDrawTimesRequest(Context context) {
        super(context);
    }

    @Override
    public String getApiPath() {
        return "userdraw/getUserDrawTimes";
    }

    @Override
    protected JSONObject buildRequestBody(JSONObject json, Object[] objects) {
        return json;
    }

    @Override
    protected int parseResponse(int statusCode, JSONObject json,
            Object[] objects) {
        if (json != null && objects != null && objects.length > 0) {
            JSONObject dataObj = json.optJSONObject("data");
            // times defaults to 1 when it is missing or not numeric. A missing data object, or a
            // first argument of another type, leaves the state unchanged.
            if (objects[0] instanceof ResultStateInfo && dataObj != null) {
                ((ResultStateInfo) objects[0]).setState(dataObj.optInt(
                        "times", 1));
            }
        }
        return statusCode;
    }
}
