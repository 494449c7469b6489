/*
 * Loads the desktop game recommendation list into the caller's List<AppInfo>. Only apps that are
 * not installed, or whose server version is newer than the installed one, are kept. No extra
 * request params are sent and caching is enabled.
 */
package unnamed;

import android.content.Context;

import com.priravan.market.control.AppManager;
import com.priravan.market.model.AppInfo;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DesktopRecommendRequest extends AppListRequest2 {

	public DesktopRecommendRequest(Context context) {
		super(context);
	}

	@Override
	public String getKey() {
		return "DESKTOP_RECOMMEND_GAME_LIST";
	}

	@Override
	protected JSONObject addRequestParams(JSONObject json, Object[] params) {
		return json;
	}

	@Override
	protected int parseResponse(int resultCode, JSONObject json,
			Object[] params) throws JSONException {
		if (json != null) {
			@SuppressWarnings("unchecked")
			List<AppInfo> list = (List<AppInfo>) params[0];
			// The caller's list is cleared first, so it holds only this response's entries.
			list.clear();
			String data = json.getString("DATA");
			if (!StringUtils.isEmpty(data)) {
				JSONArray array = new JSONArray(data);
				for (int i = 0; i < array.length(); i++) {
					JSONArray temp = array.getJSONArray(i);
					AppInfo info = parseAppInfoItem(temp);
					AppInfo local = AppManager.getInstance(context)
							.getInstalledAppInfo(info.getPackageName());
					// Example: with version 5 installed, a server version 6 is added and a server
					// version 5 is skipped.
					if (local == null || info.getVersionCode() > local.getVersionCode()) {
						list.add(info);
					}
				}
			}
		}
		return resultCode;
	}
	
	@Override
	protected boolean useCache() {
		return true;
	}
}
