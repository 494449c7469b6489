package unnamed;

import android.content.Context;

import com.priravan.market.model.FeedbackInfo;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the feedback message list. useCache returns false, so this request opts out of the
 * cache.
 */
public class MessageListTask extends CachedRequest {

    private AppPrefs prefs;

    public MessageListTask(Context context) {
        super(context);
        prefs = AppPrefs.getInstance(context);
    }

    @Override
    public String getKey() {
        return "MESSAGE_LIST";
    }

    @Override
    public int getVersion() {
        return 2;
    }

    @Override
    protected JSONObject addRequestParams(JSONObject json, Object[] params) throws JSONException {
        json.put("IMSI", prefs.getImsi());
        json.put("MAC", prefs.getMacAddress());
        json.put("USER", prefs.getLandToken());
        json.put("IMEI", prefs.getImei());
        return json;
    }

    @Override
    protected int parseResponse(int responseCode, JSONObject object, Object[] params) throws JSONException {
        if (object != null) {
            List<FeedbackInfo> list = (List<FeedbackInfo>) params[0];
            JSONArray array = object.getJSONArray("DATA");
            // Each DATA entry is a positional array: id, contact, type, category, content, status.
            // Missing slots fall back to the opt defaults, an empty string or 0.
            for (int i = 0, len = array.length(); i < len; ++i) {
                JSONArray msgArray = array.getJSONArray(i);
                FeedbackInfo info = new FeedbackInfo();
                info.setId(msgArray.optString(0));
                info.setContact(msgArray.optString(1));
                info.setType(msgArray.optInt(2));
                info.setCategory(msgArray.optInt(3));
                info.setContent(msgArray.optString(4));
                info.setStatus(msgArray.optInt(5));
                list.add(info);
            }
        }
        return responseCode;
    }

    @Override
    protected boolean useCache() {
        return false;
    }
}
