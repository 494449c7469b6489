package unnamed;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the phone number a won phone-credit prize goes to. Args: the prize's gift id and the
 * number. The server's verdict (state 0 accepted, else its message) fills the ResultStateInfo in
 * the first response arg.
 */
public class GiftSubmitRequest extends ServiceRequest {

    public GiftSubmitRequest(Context context) {
        super(context);
    }

    @Override
    public String getApiPath() {
        return "exchangegifts/submitTelephone";
    }

    @Override
    protected JSONObject buildRequestBody(JSONObject json, Object[] objects) throws JSONException {
        json.put("gift", objects[0]);
        json.put("telephone", objects[1]);
        return json;
    }

    @Override
    protected int parseResponse(int statusCode, JSONObject json, Object[] objects) {
        if (json != null && objects != null && objects.length > 0 && objects[0] instanceof ResultStateInfo) {
            ResultStateInfo result = (ResultStateInfo) objects[0];
            JSONObject dataObj = json.optJSONObject("data");
            if (dataObj != null) {
                result.setState(dataObj.optInt("state", -1));
            }
            result.setMessage(json.optString("msg"));
        }
        return statusCode;
    }
}
