/*
 * Sends the wealth request with the request body left as it is. The response's data object is then
 * copied into the caller's UserWealthInfo, and the HTTP status is passed back as the result.
 */
package unnamed;

import android.content.Context;

import org.json.JSONObject;

/**
 * The user's points and gift count, into the UserWealthInfo in the first response arg.
 */
public class UserWealthRequest extends ServiceRequest {

    public UserWealthRequest(Context context) {
        super(context);
    }

    @Override
    public String getApiPath() {
        return "userwealth/getUserWealth";
    }

    @Override
    protected JSONObject buildRequestBody(JSONObject json, Object[] objects) {
        // The JSON passed in is returned unchanged, so no fields are added to the request.
        return json;
    }

    @Override
    protected int parseResponse(int statusCode, JSONObject json, Object[] objects) {
        if (json != null && objects != null && objects.length > 0) {
            JSONObject dataObj = json.optJSONObject("data");
            // Without a response, without args, without a UserWealthInfo in slot 0 or without a
            // data object, nothing is filled. A missing pid reads as an empty string and missing
            // counts read as 0, because the opt getters fall back to those values.
            if (objects[0] instanceof UserWealthInfo && dataObj != null) {
                UserWealthInfo wealth = (UserWealthInfo) objects[0];
                wealth.setUserPid(dataObj.optString("pid"));
                wealth.setUserPoints(dataObj.optLong("points"));
                wealth.setUserGifts(dataObj.optLong("gifts"));
            }
        }
        // The status is returned even when nothing was parsed, so the caller learns success from
        // it and not from the wealth object.
        return statusCode;
    }
}
