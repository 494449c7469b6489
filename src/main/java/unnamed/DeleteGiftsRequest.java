/*
 * Asks the server to delete the gifts passed in params[0], sending their ids as GIFTS_ID, and
 * returns the result code without reading the response body.
 */
package unnamed;

import android.content.Context;

import com.priravan.market.model.GiftInfo;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeleteGiftsRequest extends CachedRequest {

	public DeleteGiftsRequest(Context context) {
		super(context);
	}
	
	@Override
	public String getKey() {
		return "DELETE_GIFTS";
	}

	@Override
	protected int getVersion() {
		return 1;
	}

	@Override
	protected JSONObject addRequestParams(JSONObject json, Object[] params)
			throws JSONException {
		@SuppressWarnings("unchecked")
		List<GiftInfo> giftsList = (List<GiftInfo>) params[0];
		JSONArray temp = new JSONArray();
		// A null or empty list still sends GIFTS_ID as an empty array rather than omitting the
		// key.
		if (giftsList != null && giftsList.size() > 0) {
			for (GiftInfo info : giftsList) {
				temp.put(info.getId());
			}
		}
		
		json.put("GIFTS_ID", temp);
		
		return json;
	}

	@Override
	protected int parseResponse(int resultCode, JSONObject json,
			Object[] params) {
		return resultCode;
	}
}
