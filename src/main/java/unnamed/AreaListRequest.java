/*
 * Fetches a list of area entries and fills a caller-supplied list. addRequestParams sends three
 * positional arguments as ID, PACKAGE_NAME and MORE_TYPE. parseResponse reads DATA, a JSON array
 * of arrays, and turns each inner array into an AreaItemInfo through parseAreaItem.
 */
package unnamed;

import android.content.Context;

import com.priravan.market.model.AreaItemInfo;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AreaListRequest extends CachedRequest {

	public AreaListRequest(Context context) {
		super(context);
	}

	@Override
	public String getKey() {
		return "SOFT_ARNF_LIST";
	}

	@Override
	protected JSONObject addRequestParams(JSONObject json, Object[] args)
			throws JSONException {
		json.put("ID", args[0]);
		json.put("PACKAGE_NAME", args[1]);
		json.put("MORE_TYPE", args[2]);
		return json;
	}

	@Override
	protected int parseResponse(int resultCode, JSONObject json, Object[] args)
			throws JSONException {
		// A null body leaves the list untouched. Otherwise the list is cleared first, so it ends
		// up holding only this response's areas.
		if (json != null) {
			List<AreaItemInfo> areaList = (List<AreaItemInfo>) args[0];
			areaList.clear();
			// getString throws JSONException if DATA is absent, and that exception leaves
			// parseResponse.
			String dataString = json.getString("DATA");
			if (!StringUtils.isEmpty(dataString)) {
				JSONArray dataArray = new JSONArray(dataString);
				for (int i = 0; i < dataArray.length(); i++) {
					JSONArray areaArray = dataArray.getJSONArray(i);
					AreaItemInfo areaItem = parseAreaItem(areaArray);
					areaList.add(areaItem);
				}
			}

		}
		return resultCode;
	}

	private AreaItemInfo parseAreaItem(JSONArray areaArray) {
		AreaItemInfo areaItem = new AreaItemInfo();
		// Positions 1 to 3 use getString, so a missing value throws. The catch logs it, and the
		// partly filled item is still returned and added.
		try {
			areaItem.setId(areaArray.optInt(0));
			areaItem.setName(areaArray.getString(1));
			areaItem.setUrl(areaArray.getString(2));
			areaItem.setProfile(areaArray.getString(3));
			areaItem.setBrowseCount(areaArray.optString(4));
			areaItem.setTime(areaArray.optString(5));
			areaItem.setState(areaArray.optString(6));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return areaItem;
	}

}
