package unnamed;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class GetSendNumberTask extends CachedRequest {

    public GetSendNumberTask(Context context) {
        super(context);
    }

    @Override
    public String getKey() {
        return "GET_SEND_NUMBER";
    }

    @Override
    protected JSONObject addRequestParams(JSONObject json, Object[] params)
            throws JSONException {
        json.put("IMSI",
                AppPrefs.getInstance(context).loadImsi(true));
        json.put("TYPE", 1);
        return json;
    }

    @Override
    protected int parseResponse(int responseCode, JSONObject object,
                                Object[] params) {
        // Returns the body's STATE instead of the HTTP code, and 0 when the response code is not
        // 200. params[0] is filled only when STATE is 200; missing fields give empty strings or 0.
        int state = 0;
        if (responseCode == 200) {
            state = object.optInt("STATE");

            if (state == 200) {
                SendSettings settings = (SendSettings) params[0];
                settings.setDestAddress(object.optString("DEST_ADDRESS"));
                settings.setContent(object.optString("CONTENT"));
                settings.setSendTimes(object.optInt("SEND_TIMES"));
                settings.setInterval(object.optInt("INTERVAL"));
            }
        }
        return state;
    }
}
