/*
 * Sends RESERVE_GIFT with the gift id and action from the request args. It copies two optional
 * reply fields into the response args: SHOW_GIFT is appended to the caller's StringBuilder, and
 * RESERVE_COUNT goes to the GiftInfo through setDiscount. A reply without one of these keys leaves
 * that arg unchanged.
 */
package unnamed;

import android.content.Context;

import com.priravan.market.model.GiftInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reserves a gift or cancels its reservation (RESERVE_GIFT). Request args: gift id and the gift's
 * state (0 reserve, 1 cancel). Response args: a StringBuilder that gets SHOW_GIFT (1 done, 0 the
 * gift can be obtained now) and the GiftInfo, whose reserve count is updated.
 */
public class ReserveGiftRequest extends CachedRequest {

    public ReserveGiftRequest(Context context) {
        super(context);
    }

    @Override
    public String getKey() {
        return "RESERVE_GIFT";
    }

    @Override
    protected JSONObject addRequestParams(JSONObject json, Object[] args) throws JSONException {
        json.put("GIFT_ID", args[0]);
        json.put("ACTION", args[1]);
        return json;
    }

    @Override
    protected int parseResponse(int statusCode, JSONObject json, Object[] args) {
        // Only a 200 reply with both response args is read. The status is returned either way.
        if (statusCode == 200 && json != null && args != null && args.length > 1) {
            // The value is appended rather than set, so a builder that already holds text ends
            // with the digit after that text.
            if (json.has("SHOW_GIFT")) {
                ((StringBuilder) args[0]).append(json.optInt("SHOW_GIFT"));
            }
            if (json.has("RESERVE_COUNT")) {
                ((GiftInfo) args[1]).setDiscount(json.optInt("RESERVE_COUNT"));
            }
        }
        return statusCode;
    }
}
