package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 游戏分类列表任务。
 */
public class GameTabListTask extends CachedRequest {

    public GameTabListTask(Context context) {
        super(context);
    }

    @Override
    public String getKey() {
        return "GAME_TAB_LIST";
    }

    @Override
    protected JSONObject addRequestParams(JSONObject json, Object[] params) {
        return json;
    }

    /**
     * 解析返回的响应内容，存储到{@link AppPrefs}中。
     *
     * @param responseCode 结果码
     * @param object       返回的响应内容
     */
    @Override
    protected int parseResponse(int responseCode, JSONObject object, Object[] params) {
        // A 200 stores the raw body text, which has the DATA layout parseTabList reads. A 204
        // clears the stored list, and any other code leaves it unchanged.
        if (object != null && responseCode == 200) {
            AppPrefs prefs = AppPrefs.getInstance(context);
            prefs.setGameTabList(object.toString());
        } else if (responseCode == 204) {
            AppPrefs prefs = AppPrefs.getInstance(context);
            prefs.setGameTabList(null);
        }
        return responseCode;
    }

    /**
     * Returns null for null input, unparsable text, or a missing or empty DATA. Otherwise it
     * builds a list from [tabId, tabName] rows, skipping non-array elements, so the list may be
     * empty.
     */
    public static List<TabInfo> parseTabList(String json) {
        if (json != null) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                JSONArray array = jsonObject.optJSONArray("DATA");
                if (array != null && array.length() > 0) {
                    List<TabInfo> list = new ArrayList<TabInfo>(array.length());
                    for (int i = 0; i < array.length(); ++i) {
                        JSONArray child = array.optJSONArray(i);
                        if (child != null) {
                            TabInfo tabInfo = new TabInfo();
                            tabInfo.setTabId(child.optInt(0));
                            tabInfo.setTabName(child.optString(1));
                            list.add(tabInfo);
                        }
                    }
                    return list;
                }
            } catch (Exception e) {
                Logger.logError(e);
            }
        }
        return null;
    }
}
