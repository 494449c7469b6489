/*
 * Requests a version 14 REQ_NO_FLOW_LIST for one activity and copies the whole response text into
 * a caller's StringBuilder.
 */
package unnamed;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class NoFlowListProtocol extends CachedRequest {

	public NoFlowListProtocol(Context ctx) {
		super(ctx);
	}

	@Override
	public String getKey() {
		return "REQ_NO_FLOW_LIST";
	}

	@Override
	protected int getVersion() {
		return 14;
	}

	@Override
	protected JSONObject addRequestParams(JSONObject param, Object[] args) throws JSONException {
		param.put("ACTIVITY_ID", args[0]);

		// The start index and size are sent together only when at least three arguments exist.
		// With exactly two, args[1] is ignored.
		if (args.length > 2) {
			param.put("LIST_INDEX_START", args[1]);
			param.put("LIST_INDEX_SIZE", args[2]);
		}

		return param;
	}

	@Override
	protected int parseResponse(int statusCode, JSONObject response, Object[] args) {
		if (statusCode == 200) {
			StringBuilder data = (StringBuilder) args[0];
			// Clearing the builder first means it ends up holding only this response, not earlier
			// content.
			data.setLength(0);
			data.append(response.toString());
		}

		return statusCode;
	}
}
