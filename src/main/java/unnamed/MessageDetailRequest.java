/*
 * Fetches one message by the id in params[0] and appends the whole response JSON as text to a
 * StringBuilder.
 */
package unnamed;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageDetailRequest extends CachedRequest {

	public MessageDetailRequest(Context context) {
		super(context);
	}

	@Override
	public String getKey() {
		return "MESSAGE_DETAIL";
	}

	@Override
	protected JSONObject addRequestParams(JSONObject json, Object[] params)
			throws JSONException {
		json.put("MESSAGEID", params[0]);
		return json;
	}

	@Override
	protected int parseResponse(int resultCode, JSONObject json, Object[] params) {
		// parseResponse expects that StringBuilder in params[0], and json must be non-null; the
		// text is appended whatever the result code.
		StringBuilder sb = (StringBuilder) params[0];
		sb.append(json.toString());
		return resultCode;
	}

}
