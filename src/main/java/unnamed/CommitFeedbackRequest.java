/*
 * Builds the COMMIT_FEEDBACK request body from the stored MAC address, the caller's content in
 * params[0] and a fixed CUSTOM tag, then returns the server's result code without reading the
 * response body.
 */
package unnamed;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class CommitFeedbackRequest extends CachedRequest {

	private AppPrefs appSettings;

	public CommitFeedbackRequest(Context context) {
		super(context);
		appSettings = AppPrefs.getInstance(context);
	}

	@Override
	public String getKey() {
		return "COMMIT_FEEDBACK";
	}

	@Override
	protected JSONObject addRequestParams(JSONObject json, Object[] params)
			throws JSONException {

		json.put("MAC", appSettings.getMacAddress());

		json.put("CONTENT", params[0]);
		
		json.put("CUSTOM", "5700_v2");

		return json;
	}

	@Override
	protected int parseResponse(int resultCode, JSONObject json, Object[] params) {
		
		return resultCode;
	}

}
