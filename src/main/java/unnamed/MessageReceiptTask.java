package unnamed;

import android.content.Context;

import com.priravan.market.model.FeedbackInfo;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageReceiptTask extends CachedRequest {

    public MessageReceiptTask(Context context) {
        super(context);
    }

    @Override
    public String getKey() {
        return "MESSAGE_RECEIPT";
    }

    @Override
    protected JSONObject addRequestParams(JSONObject json, Object[] params) throws JSONException {
        // params[0] lists the messages to acknowledge. Each is sent as a two-element array [id,
        // type] under MESSAGEIDS, and an empty list sends an empty array.
        List<FeedbackInfo> list = (List<FeedbackInfo>) params[0];
        JSONArray jsonArray = new JSONArray();
        JSONArray subJsonArray;
        for (FeedbackInfo info : list) {
            subJsonArray = new JSONArray();
            subJsonArray.put(info.getId());
            subJsonArray.put(info.getType());
            jsonArray.put(subJsonArray);
        }
        json.put("MESSAGEIDS", jsonArray);
        return json;
    }

    @Override
    protected int parseResponse(int responseCode, JSONObject object, Object[] params) {
        return responseCode;
    }
}
