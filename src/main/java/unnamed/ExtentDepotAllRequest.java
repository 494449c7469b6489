package unnamed;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Both overrides only delegate to AppListRequest2, so this request differs from the base only by
 * its key.
 */
public class ExtentDepotAllRequest extends AppListRequest2 {

	public ExtentDepotAllRequest(Context context) {
		super(context);
	}
	
	@Override
	public String getKey() {
		return "EXTENT_DEPOT_ALL_V1";
	}

	@Override
	protected JSONObject addRequestParams(JSONObject json, Object[] params)
			throws JSONException {
		return super.addRequestParams(json, params);
	}

	@Override
	protected int parseResponse(int resultCode, JSONObject json, Object[] params)
			throws JSONException {
		return super.parseResponse(resultCode, json, params);
	}
	
}
