/*
 * Sends GIFT_ID from the first request arg and fills the GiftInfo in the first response arg
 * through GiftLoader.parseGift. The status code is always returned unchanged.
 */
package unnamed;

import android.content.Context;

import com.priravan.market.model.GiftInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One gift by its id (GET_GIFT_DETAIL), into the GiftInfo in the first response arg. A gift the
 * server no longer has comes back as 404.
 */
public class GiftDetailRequest extends CachedRequest {

    public GiftDetailRequest(Context context) {
        super(context);
    }

    @Override
    public String getKey() {
        return "GET_GIFT_DETAIL";
    }

    @Override
    protected JSONObject addRequestParams(JSONObject json, Object[] args) throws JSONException {
        json.put("GIFT_ID", args[0]);
        return json;
    }

    @Override
    protected int parseResponse(int statusCode, JSONObject json, Object[] args) {
        // Only a 200 with a body and a target arg is parsed. Any other code, such as 404, leaves
        // the GiftInfo as it was.
        if (statusCode == 200 && json != null && args != null && args.length > 0) {
            JSONObject item = json.optJSONObject("GIFT");
            // A 200 without a GIFT object also leaves the GiftInfo unchanged.
            if (item != null) {
                GiftLoader.parseGift(item, (GiftInfo) args[0]);
            }
        }
        return statusCode;
    }
}
