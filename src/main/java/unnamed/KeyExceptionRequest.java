/*
 * Reports an exception description (params[0]) and a ROM version text (params[1]) as
 * KEY_EXCEPTION; both must be Strings or null, and only the result code of the response is used.
 */
package unnamed;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class KeyExceptionRequest extends CachedRequest {

	public KeyExceptionRequest(Context context) {
		super(context);
	}

	@Override
	public String getKey() {
		return "KEY_EXCEPTION";
	}

	@Override
	protected JSONObject addRequestParams(JSONObject json, Object[] params)
			throws JSONException {
		
		String desc = (String) params[0];
		json.put("EXCEPTION", desc);
		
		String romInfo = (String) params[1];
		json.put("ROMVERSION", romInfo);
		
		return json;
	}

	@Override
	protected int parseResponse(int resultCode, JSONObject json,
			Object[] params) {
		return resultCode;
	}
	
}
