package unnamed;

import android.content.Context;

import com.priravan.market.model.AppInfo;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetPrizeGiftInfoTask extends CachedRequest {
	private JSONArray packageNames;

	public GetPrizeGiftInfoTask(Context context) {
		super(context);
	}

	@Override
	public String getKey() {
		return "GET_PRIZE_GIFT_INFO";
	}

	@Override
	protected JSONObject addRequestParams(JSONObject json, Object[] params) throws JSONException {
		// The array is kept in packageNames as well as sent.
		packageNames = (JSONArray) params[0];
		json.put("PACKAGE_NAME_ARRAY", packageNames);
		return json;
	}

	@Override
	protected int parseResponse(int responseCode, JSONObject object, Object[] params) {
		if (responseCode == 200) {
			// params[0] is keyed by package name (element 3), so a later entry for the same
			// package replaces the earlier one. Non-array entries are skipped, and a missing
			// APP_INFO adds nothing.
			HashMap<String, AppInfo> prizeAboutAppInfoMap = (HashMap<String, AppInfo>) params[0];
			JSONArray array = object.optJSONArray("APP_INFO");
			int length = array == null ? 0 : array.length();
			for (int i = 0; i < length; i++) {
				JSONArray app = array.optJSONArray(i);
				if (app != null) {
					AppInfo info = new AppInfo();
					info.setAid(app.optLong(0));
					info.setIconUrl(app.optString(1));
					info.setAppName(app.optString(2));
					info.setPackageName(app.optString(3));
					info.setAuthor(app.optString(4));
					info.setVersionCode(app.optInt(5));
					info.setVersionName(app.optString(6, ""));
					info.setFileSize(app.optLong(7));
					prizeAboutAppInfoMap.put(app.optString(3), info);

				}

			}

		}
		return responseCode;
	}

}
