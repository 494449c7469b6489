/*
 * Requests one banner's app list on top of AppListRequest2. Its arguments are start index, page
 * size, banner id, source and an optional server id.
 */
package unnamed;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class BannerAppListRequest extends AppListRequest2 {

	public BannerAppListRequest(Context context) {
		super(context);
	}

	@Override
	public String getKey() {
		return "BANNER_APP_LIST";
	}
	
	/**
	 * The key uses only arguments 2 to 4, so {0, 20, 5, "home"} gives "BANNER_APP_LIST_5_home".
	 * Different pages of the same banner therefore share one key.
	 */
	@Override
	protected String buildKey(Object... args) {
		StringBuffer sb = new StringBuffer();
		sb.append(getKey());
		sb.append("_");
		sb.append(args[2]);
		sb.append("_");
		sb.append(args[3]);
		if (args.length >= 5) {
			sb.append("_");
			sb.append(args[4]);
		}
		
		return sb.toString();
	}

	@Override
	protected JSONObject addRequestParams(JSONObject json, Object[] args)
			throws JSONException {
		json.put("LIST_INDEX_START", args[0]);
		json.put("LIST_INDEX_SIZE", args[1]);
		json.put("BANNER_ID", args[2]);
		json.put("SRC", args[3]);
		// args[4] is optional, matching buildKey.
		if (args.length >= 5) {
			json.put("SERVER_ID", args[4]);
		}
		
		return json;
	}

	@Override
	protected int parseResponse(int resultCode, JSONObject json, Object[] args)
			throws JSONException {
		// parseBanner runs on the body before the superclass parses the rest.
		parseBanner(json, args);
		return super.parseResponse(resultCode, json, args);
	}

}
