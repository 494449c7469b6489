/*
 * Parses the home page's featured extent groups, each with an id, a filter flag and its app rows.
 * Empty rows become null so their positions stay reserved for later filling, and so do rows in
 * filtering groups whose app is already installed at that version. The method also stores the
 * hide-recommend preference, parses banners, and copies the raw banner string into an optional
 * third response argument.
 */
package unnamed;

import android.content.Context;

import com.priravan.market.control.AppManager;
import com.priravan.market.model.AppInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeExtentAdRequest extends AppListRequest2 {

    public HomeExtentAdRequest(Context context) {
        super(context);
    }

    @Override
    public String getKey() {
        return "HOME_EXTENT_AD_V1";
    }

    @Override
    protected JSONObject addRequestParams(JSONObject params, Object[] requestArgs) {
        // Returns the given parameters untouched, without calling the parent, so no list arguments
        // are added.
        return params;
    }

    @Override
    protected int parseResponse(int resultCode, JSONObject jsonObject, Object[] responseArgs)
            throws JSONException {
        // Only a 200 response is parsed. Any other code leaves the output list untouched and is
        // returned as it is.
        if (resultCode == 200) {
            List<SelectableGroup> data = (List<SelectableGroup>) responseArgs[0];
            boolean mHideRecommend = jsonObject.optInt("HIDE_RECOMMEND") == 1;
            AppPrefs.getInstance(context).setHideRecommend(mHideRecommend);

            String dataStr = jsonObject.getString("DATA");
            JSONArray jsonArray = new JSONArray(dataStr);

            JSONObject item;
            for (int i = 0; i < jsonArray.length(); i++) {
                item = jsonArray.optJSONObject(i);
                if (item == null) {
                    continue;
                }
                String extentId = item.optString("ID");
                boolean filter = item.optInt("FILTER") == 1;

                // A group whose DATA is missing or empty is still added, with null items, so its
                // id and filter flag are still recorded.
                List<AppInfo> groupData = null;
                JSONArray items = item.optJSONArray("DATA");
                if (items != null && items.length() > 0) {
                    groupData = new ArrayList<AppInfo>(items.length());
                    for (int j = 0; j < items.length(); j++) {

                        JSONArray singleItem = items
                                .optJSONArray(j);

                        AppInfo appInfo;
                        if (singleItem != null && singleItem.length() != 0) {
                            appInfo = parseAppInfoItem(singleItem);
                            if (filter && AppManager.getInstance(context).hasVersion(
                                    appInfo.getPackageName(),
                                    appInfo.getVersionCode(), true)) {
                                // The null keeps the slot's index, so a replacement can later be
                                // placed at the same position.
                                groupData.add(null);
                                Logger.verbose("the featured app " + appInfo.getAppName()
                                        + " is installed! replace with null.");
                            } else {
                                groupData.add(appInfo);
                            }
                        } else {
                            groupData.add(null);
                        }
                    }
                }
                data.add(new SelectableGroup(extentId, filter, groupData));
            }

            parseBanner(jsonObject, responseArgs);
            // A third response argument that is a JSONObject receives the banner string. This lets
            // a later cache write carry the banner along.
            if (responseArgs.length == 3 && responseArgs[2] instanceof JSONObject) {
                ((JSONObject) responseArgs[2]).put("BANNER", jsonObject.optString("BANNER"));
            }
        }
        return resultCode;
    }
}
