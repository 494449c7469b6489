package unnamed;

import android.content.Context;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetPushAddrTask extends CachedRequest {

    public GetPushAddrTask(Context context) {
        super(context);
    }

    @Override
    public String getKey() {
        return "GET_PUSH_ADDR";
    }

    @Override
    protected JSONObject addRequestParams(JSONObject json, Object[] params) throws JSONException {
        json.put("LEVEL", params[0]);
        return json;
    }

    @Override
    protected int parseResponse(int responseCode, JSONObject object, Object[] params) {
        // Addresses are appended to params[0], which is not cleared first.
        parsePushAddrs((List<PushAddress>) params[0], object);
        return responseCode;
    }

    private void parsePushAddrs(List<PushAddress> addrs, JSONObject data) {
        JSONArray array = data.optJSONArray("DATA");
        if (array != null) {
            for (int i = 0; i < array.length(); ++i) {
                JSONArray item = array.optJSONArray(i);
                // Rows hold strings at 0 and 2 and an int at 1. The constructor takes them in the
                // order 0, 2, 1.
                addrs.add(new PushAddress(item.optString(0), item.optString(2), item.optInt(1)));
            }
        }
    }

    @Override
    protected int getVersion() {
        return 1;
    }
}
