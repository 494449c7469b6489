package unnamed;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageReplyTask extends CachedRequest {

    public MessageReplyTask(Context context) {
        super(context);
    }

    @Override
    public String getKey() {
        return "MESSAGE_REPLY";
    }

    @Override
    protected JSONObject addRequestParams(JSONObject json, Object[] params) throws JSONException {
        // params[0] is the id of the message being replied to and params[1] the reply text. Both
        // are put as given.
        json.put("MESSAGEID", params[0]);
        json.put("CONTENT", params[1]);
        return json;
    }

    @Override
    protected int parseResponse(int responseCode, JSONObject object, Object[] params) {
        return responseCode;
    }
}
