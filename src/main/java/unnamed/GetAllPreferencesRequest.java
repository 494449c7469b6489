/*
 * Synchronizes favorites with the server, with caching off. The request carries optional pending
 * changes and the stored sync timestamp. The response updates that timestamp and fills caller
 * lists with new favorites and deleted names.
 */
package unnamed;

import android.content.Context;

import com.priravan.market.model.FavoritesInfo;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetAllPreferencesRequest extends AppListRequest2 {

private AppPrefs appSettings;

	
	public GetAllPreferencesRequest(Context context) {
		super(context);
		appSettings = AppPrefs.getInstance(context);
	}

	@Override
	public String getKey() {
		return "GET_ALL_PREFERENCES";
	}

	@Override
	protected boolean useCache() {
		return false;
	}

	@Override
	protected JSONObject addRequestParams(JSONObject json, Object[] params)
			throws JSONException {
		JSONArray taskArray = (JSONArray) params[0];
		String ts = appSettings.getPrefsTimestamp();
		if (taskArray != null) {
			json.put("DATA", taskArray);
		}
		// With a stored timestamp the server is asked for changes since then; without one,
		// REQ_SYNC=1 is sent instead.
		if (ts != null) {
			json.put("SYNC_TMS", ts);
		} else {
			json.put("REQ_SYNC", 1);
		}
        return json;
	}

	@Override
	protected int parseResponse(int resultCode, JSONObject json, Object[] params)
			throws JSONException {
		if (json != null) {
            String ts = json.optString("SYNC_TMS", null);
            // A literal "null" string, in any case and with surrounding spaces, is ignored so it
            // never becomes the stored timestamp.
            if (ts != null && !"null".equals(ts.trim().toLowerCase())) {
                appSettings.setPrefsTimestamp(ts);
            }
            // Without params only the timestamp is updated; with params, params[0] receives new
            // favorites and params[1] the deleted names.
            if (params == null || params.length == 0) {
                
            } else {
            	List<FavoritesInfo> list = (List<FavoritesInfo>) params[0];
            	List<String> names = (List<String>) params[1];
            	// If either key is present, both are read with getString, which throws
            	// JSONException when the other is missing.
            	if (json.has("DATA_N") || json.has("DATA_D")) {
            		String data = json.getString("DATA_N");
            		String deleted = json.getString("DATA_D");
            		if (!StringUtils.isEmpty(data)) {
            			JSONArray array = new JSONArray(data);
            			for (int i = 0; i < array.length(); i++) {
            				JSONArray temp = array.getJSONArray(i);
            				FavoritesInfo info = (FavoritesInfo) super.parseAppInfoItemOfType(temp, FavoritesInfo.class);
            				// The last two entries of each item are favorites time and adaptive
            				// state; a 12-element item gives the time at index 10 and the state at
            				// 11.
            				info.setFavoritesTime(temp.optLong(temp.length() - 2));
            				info.setAdaptiveState(temp.optString(temp.length() - 1));
            				list.add(info);
            			}
            		}
            		if (!StringUtils.isEmpty(deleted) && names != null) {
            			JSONArray array = new JSONArray(deleted);
            			for (int i = 0; i < array.length(); i++) {
            				names.add(array.getString(i));
            			}
            		}
            	}
            }
		}
        return resultCode;
	}
}
