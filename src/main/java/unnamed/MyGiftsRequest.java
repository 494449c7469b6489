/*
 * Sends the caller's known gifts to the server and parses two lists back. addRequestParams turns
 * each GiftInfo in requestArgs[0] into JSON with toJson under DATA, and sends an empty array when
 * the list is null or empty. parseResponse appends full GiftInfo records from DATA_A to args[0]
 * and records holding only an id from DATA_D to args[1]. Neither list is cleared first.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.priravan.market.model.GiftInfo;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyGiftsRequest extends CachedRequest {
    public MyGiftsRequest(Context context) {
        super(context);

    }

    @Override
    public String getKey() {
        return "MY_GIFTS";
    }

    @Override
    protected int getVersion() {
        return 2;
    }

    @Override
    protected JSONObject addRequestParams(JSONObject toReturn, Object[] requestArgs) throws JSONException {
        List<GiftInfo> sessionIds = (List<GiftInfo>) requestArgs[0];

        JSONArray array = new JSONArray();
        if (sessionIds != null&&sessionIds.size()>0) {
            for (GiftInfo sessionId : sessionIds) {
                JSONArray p = sessionId.toJson();
                array.put(p);
            }
        }
        toReturn.put("DATA", array);
        return toReturn;
    }

    @Override
    protected int parseResponse(int code, JSONObject response, Object[] args) throws JSONException {
        // Both DATA_A and DATA_D are read with getJSONArray, which throws JSONException if either
        // key is missing from a non-null reply.
        if (response != null) {
            List<GiftInfo> listA = (List<GiftInfo>) args[0];
            List<GiftInfo> listB = (List<GiftInfo>) args[1];

            // DATA_A entries from server
            JSONArray dataA = response.getJSONArray("DATA_A");

            // Each DATA_A row is positional: id, game name, title, icon url, description, key,
            // gift type as a numeric string, then time.
            for (int i = 0; i < dataA.length(); i++) {
                JSONArray entry = dataA.getJSONArray(i);
                GiftInfo info = new GiftInfo();
                info.setId(entry.optString(0));
                String gameName = entry.optString(1);
                // An empty game name is not written, so the GiftInfo keeps its existing name
                // instead of taking an empty string.
                if(!TextUtils.isEmpty(gameName)){
                    info.setName(gameName);
                }
                info.setTitle(entry.optString(2));
                info.setIconUrl(entry.optString(3));
                info.setDescription(entry.optString(4));
                info.setKey(entry.optString(5));
                // Integer.parseInt throws NumberFormatException when position 6 is missing or not
                // numeric, because optString then returns an empty string or other text.
                info.setGiftType(Integer.parseInt(entry.optString(6)));
                info.setTime(entry.optLong(7));
                listA.add(info);
            }


            // DATA_D entries from server, only the gift ids
            JSONArray dataD = response.getJSONArray("DATA_D");

            // DATA_D holds bare id strings; for example a two-item array yields two GiftInfo
            // objects with only their ids set.
            for (int i = 0; i < dataD.length(); i++) {
                GiftInfo info = new GiftInfo();
                info.setId(dataD.optString(i));
                listB.add(info);
            }


        }

        return code;
    }
}
