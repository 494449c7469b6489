/*
 * Requests download recommendations for an app, identified by ID and package name, with a paging
 * window. It fills the DownloadRecommInfo passed in with a tip and with the apps not already
 * installed or downloading.
 */
package unnamed;

import android.content.Context;

import com.priravan.market.control.AppManager;
import com.priravan.market.model.AppInfo;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadRecommendRequest2 extends CachedRequest {

	public DownloadRecommendRequest2(Context context) {
		super(context);
	}

	@Override
	public String getKey() {
		return "DOWNLOAD_RECOMMEND";
	}

	@Override
	protected int getVersion() {
		return 13;
	}

	@Override
	public JSONObject addRequestParams(JSONObject json, Object[] params)
			throws JSONException {
		
		// params must carry at least four entries in this order: id, package name, start index,
		// page size.
		json.put("ID", params[0]);
		json.put("PACKAGE_NAME", params[1]);
		json.put("LIST_INDEX_START", params[2]);
		json.put("LIST_INDEX_SIZE", params[3]);
		return json;
	}

	@Override
	public int parseResponse(int resultCode, JSONObject json, Object[] params) {
		if (resultCode == 200) {
			// Here params[0] must be a DownloadRecommInfo whose recommendation list receives the
			// results.
			DownloadRecommInfo rtn = (DownloadRecommInfo) params[0];
			rtn.setTips(json.optString("TIP"));
			List<AppInfo> list = rtn.getRecommList();
			JSONArray array = json.optJSONArray("DATA");
			for (int i = 0; array != null && i < array.length(); i++) {
				AppInfo info = AppListRequest2.parseAppInfo(array
						.optJSONArray(i));
				boolean isInstall = AppManager.getInstance(context)
						.hasVersion(info.getPackageName(), info.getVersionCode(), true);
				boolean isDownload = DownloadManager2.getInstance(context)
						.getDownloadById(info.getAid()) != null;
				// An app is kept only if hasVersion reports no match and no download exists for
				// its aid.
				if (!isInstall && !isDownload) {
					list.add(info);
				}
			}
		}
		return resultCode;
	}

}
