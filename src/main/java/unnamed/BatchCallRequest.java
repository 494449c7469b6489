/*
 * Bundles several CachedRequest objects into one call. Each argument builds its own request body,
 * and the bodies go into BATCH_REQ in argument order. BATCH_RES entries are matched back to the
 * requests by that same position.
 */
package unnamed;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BatchCallRequest extends CachedRequest {

	public BatchCallRequest(Context context) {
		super(context);
	}

	@Override
	public String getKey() {
		return "BATCH_CALL";
	}

	@Override
	protected JSONObject addRequestParams(JSONObject json, Object[] args)
			throws JSONException {
		JSONArray breq = new JSONArray();
		for (Object o : args) {
			CachedRequest req = (CachedRequest) o;
			JSONObject reqJson = req.buildRequest();
			breq.put(reqJson);
		}
		json.put("BATCH_REQ", breq);
		return json;
	}

	@Override
	protected int parseResponse(int resultCode, JSONObject json, Object[] args)
			throws JSONException {
		if (resultCode == 200) {
			JSONArray bresArray = json.getJSONArray("BATCH_RES");
			final int len = bresArray.length();
			// One expiry state, taken from the batch response, is passed to every sub-request.
			boolean isExpired = isCacheExpired(json);
			for (int i = 0; i < len; i++) {
				JSONObject berJson = bresArray.optJSONObject(i);
				CachedRequest req = (CachedRequest) args[i];
				if (berJson != null) {
					try {
						// Each sub-request handles its DATA string as a 200 response. A null entry
						// or missing DATA marks that request -3 and makes the batch return -3.
						// Later entries are still handled.
						req.resultCode = req.handleResponseWithExpiry(200,
								berJson.getString("DATA"), isExpired);
					} catch (JSONException e) {
						Logger.error(e);
						req.resultCode = -3;
						resultCode = -3;
					}
				} else {
					req.resultCode = -3;
					resultCode = -3;
				}
			}
		}
		return resultCode;
	}

}
