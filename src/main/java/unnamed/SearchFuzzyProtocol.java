/*
 * Runs an uncached SEARCH_FUZZY_QUERY on top of AppListRequest2 and adds the query, condition and
 * origin to the base parameters. After the base parser fills the main list in args[0], HIT_ITEMS
 * entries are matched in order to the apps flagged as hits. RECOMMEND apps are appended to
 * args[1], and an optional args[2] receives a result count and tip text.
 */
package unnamed;

import android.content.Context;

import com.priravan.market.model.AppInfo;
import com.priravan.market.model.AppOsaeInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchFuzzyProtocol extends AppListRequest2 {

	public SearchFuzzyProtocol(Context ctx) {
		super(ctx);
	}

	@Override
	public String getKey() {
		return "SEARCH_FUZZY_QUERY";
	}

	@Override
	protected boolean useCache() {
		return false;
	}

	@Override
	protected JSONObject addRequestParams(JSONObject param, Object[] args) throws JSONException {
		JSONObject result = super.addRequestParams(param, args);

		// Slots 2 to 4 must exist, or indexing throws.
		result.put("SEARCH_QUERY", args[2]);
		result.put("QUERY_CONDITION", args[3]);
		result.put("FROM", args[4]);

		return result;
	}

	@Override
	protected int parseResponse(int statusCode, JSONObject response, Object[] args) throws JSONException {
		// A null response or empty args returns the status without calling the base parser.
		if (response != null) {
			if (args != null && args.length > 0) {
				statusCode = super.parseResponse(statusCode, response, args);
				String hitStr = response.optString("HIT_ITEMS");
				if (!StringUtils.isEmpty(hitStr)) {
					// HIT_ITEMS: one entry per hit app, in order:
					// [HIT_ITEM_SYNOPSIS, HIT_ITEM_IMAGE_URL,
					// JSONArray of HIT_ITEM_OSAE_ARR]
					JSONArray hitArr = new JSONArray(hitStr);
					List allAppList = (List) args[0];
					List hitAppList = new ArrayList();
					// The hit flag is set in parseAppInfoItem from each item's last element, and
					// hits are collected in list order.
					for (Object element : allAppList) {
						AppInfo app = (AppInfo) element;
						if (app.isHitItem()) {
							hitAppList.add(app);
						}
					}
					// Pairs the i-th hit entry with the i-th flagged app and ignores extras on
					// either side. For example, 3 entries and 2 hit apps fill only 2.
					for (int i=0; i<hitArr.length() && i<hitAppList.size(); i++) {
						JSONArray hitInfo = hitArr.getJSONArray(i);
						String hitSynopsis = hitInfo.optString(0);
						String hitImageUrl = hitInfo.optString(1);
						JSONArray hitOsaes = hitInfo.optJSONArray(2);
						AppInfo app = (AppInfo) hitAppList.get(i);
						app.setHitItemSynopsis(hitSynopsis);
						app.setHitItemImageUrl(hitImageUrl);
						// A missing osae array leaves the app's existing osaes in place.
						if (hitOsaes != null) {
							List osaeList = new ArrayList();
							for (int j=0; j<hitOsaes.length(); j++) {
								String osaeName = hitOsaes.optString(j);
								AppOsaeInfo osae = new AppOsaeInfo();
								osae.setName(osaeName);
								osaeList.add(osae);
							}
							app.setOsaes(osaeList);
						}
					}
				}
				if (args.length > 1) {
					List recommendList = (List) args[1];
					String recommendStr = response.optString("RECOMMEND");
					// RECOMMEND: JSONArray of app info arrays
					if (!StringUtils.isEmpty(recommendStr)) {
						JSONArray recommendArr = new JSONArray(recommendStr);
						for (int i=0; i < recommendArr.length(); i++) {
							JSONArray appItem = recommendArr.getJSONArray(i);
							AppInfo app = parseAppInfoItem(appItem);
							recommendList.add(app);
						}
					}
				}
				// args[2] is optional and may be null. When present, it gets RESULT_FOR_TYPE (0 if
				// missing) and TIPS.
				if (args.length >= 3 && args[2] != null) {
					CountedText ct = (CountedText) args[2];
					ct.setCount(response.optInt("RESULT_FOR_TYPE"));
					ct.setText(response.optString("TIPS"));
				}
			}
		}
		return statusCode;
	}

	@Override
	protected AppInfo parseAppInfoItem(JSONArray array) {
		AppInfo appInfo = super.parseAppInfoItem(array);
		// A trailing 1 marks a hit, and any other or missing value clears the flag. RECOMMEND
		// items parsed here get the flag too.
		appInfo.setHitItem(array.optInt(array.length() - 1) == 1);
		return appInfo;
	}

}
