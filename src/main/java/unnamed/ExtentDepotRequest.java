/*
 * Requests extended depot groups and turns each group object in DATA into a SelectableGroup with
 * its id and parsed apps, appended to the caller's list. Request params follow the base class,
 * plus an optional third param of string ids sent as EXT_IDS.
 */
package unnamed;

import android.content.Context;

import com.priravan.market.model.AppInfo;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExtentDepotRequest extends AppListRequest2 {

	public ExtentDepotRequest(Context context) {
		super(context);
	}
	
	@Override
	public String getKey() {
		return "EXTENT_DEPOT_V1";
	}

	@Override
	protected JSONObject addRequestParams(JSONObject json, Object[] params)
			throws JSONException {
		super.addRequestParams(json, params);
		// EXT_IDS is added only when exactly three params are given and the array is non-empty;
		// otherwise the body is just what the base class produced.
		if (params.length == 3) {
			String[] ext = (String[]) params[2];
			if (ext != null && ext.length > 0) {
				JSONArray array = new JSONArray();
				for (String s : ext) {
					array.put(s);
				}
				json.put("EXT_IDS", array);
			}
		}
		return json;
	}

	@Override
	protected int parseResponse(int resultCode, JSONObject json, Object[] params)
			throws JSONException {
		if (200 == resultCode) {
			@SuppressWarnings("unchecked")
			List<SelectableGroup> list = (List<SelectableGroup>) params[0];
			String data = json.getString("DATA");
			JSONArray groupListJson = new JSONArray(data);
			for (int i = 0; i < groupListJson.length(); i++) {
				JSONObject groupJson = groupListJson.optJSONObject(i);
				// Entries that are not objects are skipped rather than failing the parse.
				if (groupJson == null) {
					continue;
				}
				String groupId = groupJson.optString("ID");
				JSONArray appListJson = groupJson.optJSONArray("DATA");
				List<AppInfo> appList = null;
				// When a group's DATA array is empty, appList stays null, so the group gets a null
				// list rather than an empty one.
				if (appListJson.length() > 0) {
					appList = new LinkedList<AppInfo>();
					for (int j = 0; j < appListJson.length(); j++) {
						JSONArray appJson = appListJson.optJSONArray(j);
						if (appJson == null || appJson.length() == 0) {
							continue;
						}
						AppInfo info = parseAppInfoItem(appJson);
						appList.add(info);
					}
				}
				list.add(new SelectableGroup(groupId, false, appList));
			}
		}
		return resultCode;
	}
	
}
