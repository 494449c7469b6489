/*
 * Sends a batch of connection-failure records as the CONN_FAILURE_REPORT request, with caching
 * turned off, and returns the server's result code unchanged.
 */
package unnamed;

import android.content.Context;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConnFailureReportRequest extends CachedRequest {
	
	public ConnFailureReportRequest(Context context) {
		super(context);
	}
	
	@Override
	public boolean useCache() {
		return false;
	}
	
	@Override
	public String getKey() {
		return "CONN_FAILURE_REPORT";
	}
	
	@Override
	protected JSONObject addRequestParams(JSONObject json, Object[] params)
			throws JSONException {
		// params[0] must be a non-null List of ConnFailureRecord; an empty list sends an empty
		// DATA array.
		@SuppressWarnings("unchecked")
		List<ConnFailureRecord> list = (List<ConnFailureRecord>) params[0];
		JSONArray array = new JSONArray();
		for (ConnFailureRecord record : list) {
			// Each record becomes a positional six-element array (host, port, result code,
			// elapsed, network type, timestamp), so this index order must stay fixed.
			JSONArray data = new JSONArray();
			data.put(0, record.getHost());
			data.put(1, record.getPort());
			data.put(2, record.getResultCode());
			data.put(3, record.getElapsed());
			data.put(4, record.getNetType());
			data.put(5, record.getTimestamp());
			array.put(data);
		}
		json.put("DATA", array);
		return json;
	}
	
	@Override
	protected int parseResponse(int resultCode, JSONObject json, Object[] params) {
		return resultCode;
	}

}
