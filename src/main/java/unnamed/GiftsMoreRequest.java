package unnamed;

import android.content.Context;

import com.priravan.market.model.GiftInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * The other gifts of one game (GET_MORE_GIFTS). Request arg: the game's package. The gifts are
 * added to the List in the first response arg.
 */
public class GiftsMoreRequest extends CachedRequest {

    public GiftsMoreRequest(Context context) {
        super(context);
    }

    /**
     * The analytics session the list is opened in; the request is recorded under it.
     */
    public void setSessionId(String sessionId) {
        setPath(sessionId);
    }

    @Override
    public String getKey() {
        return "GET_MORE_GIFTS";
    }

    @Override
    protected JSONObject addRequestParams(JSONObject json, Object[] args) throws JSONException {
        json.put("PACKAGE_NAME", args[0]);
        return json;
    }

    @Override
    protected int parseResponse(int statusCode, JSONObject json, Object[] args) {
        if (statusCode == 200 && json != null && args != null && args.length > 0) {
            List gifts = (List) args[0];
            JSONArray array = json.optJSONArray("GIFT_LIST");
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item != null) {
                    GiftInfo gift = new GiftInfo();
                    GiftLoader.parseGift(item, gift);
                    gifts.add(gift);
                }
            }
        }
        return statusCode;
    }
}
