package unnamed;

import android.content.Context;

import com.priravan.market.model.GiftPushInfo;
import com.priravan.market.model.NewServerPushInfo;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求游戏信息推送。
 */
public class GamePushTask extends CachedRequest {

    public GamePushTask(Context context) {
        super(context);
    }

    @Override
    public String getKey() {
        return "REQ_GAME_PUSH";
    }

    @Override
    protected JSONObject addRequestParams(JSONObject json, Object[] params) throws JSONException {
        // NS is sent only when params has an element, and a null list sends an empty array. Every
        // element must be a String, or the cast throws.
        if (params != null && params.length > 0) {
            List nsList = (List) params[0];

            JSONArray ns = new JSONArray();
            if (nsList != null) {
                for (Object o : nsList) {
                    ns.put(o);
                }
            }
            json.put("NS", ns);
        }

        return json;
    }

    @Override
    protected int parseResponse(int responseCode, JSONObject object, Object[] params) {
        if (object != null) {
            JSONArray array = object.optJSONArray("DATA");
            // params[0] collects gift pushes and params[1] new-server pushes.
            dispatchPushes((List) params[0], (List) params[1], array);
        }
        return responseCode;
    }

    private void dispatchPushes(List giftPushes, List securitySpacePushes, JSONArray data) {
        // All three are required. If any is null, nothing is added.
        if (data == null || securitySpacePushes == null || giftPushes == null) {
            //must not be dispatched.
            return;
        }

        JSONArray entry;
        for (int i = 0; i < data.length(); i++) {
            entry = data.optJSONArray(i);
            if (entry == null) {
                //invalid, won't dispatch
                continue;
            }

            // An exception while building one entry is logged and skips only that entry.
            try {
                // Element 1 selects the type. Element 0 is passed first as a long for both types,
                // but the remaining slots are read with different types per case.
                switch (entry.optInt(1)) {
                    case 1:
                    //gift
                    giftPushes.add(new GiftPushInfo(entry.optLong(0), entry.optLong(2), entry.optString(3), entry.optString(4), entry.optString(5)));
                    break;
                    case 2:
                    //new server.
                    securitySpacePushes.add(new NewServerPushInfo(entry.optLong(0), entry.optString(2), entry.optString(3), entry.optString(4), entry.optLong(5)));
                    break;
                    default:
                    //ignore unknown type
                    break;
                }
            } catch (Exception e) {
                Logger.logError(e);
            }
        }
    }
}
