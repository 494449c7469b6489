/*
 * Fetches the list of ranking tabs and stores the raw response JSON in AppPrefs instead of
 * returning parsed objects. parseTabList later turns that stored string into TabInfo items. A 204
 * status clears the stored value.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 排行榜列表查询
 */
public class RankTabListRequest extends CachedRequest
{
    public RankTabListRequest(Context context)
    {
        super(context);
    }

    @Override
    public String getKey()
    {
        return "RANK_TAB_LIST";
    }

    @Override
    protected int getVersion()
    {
        return 1;
    }

    @Override
    protected JSONObject addRequestParams(JSONObject json, Object[] requestArgs)
    {
        return json;
    }

    @Override
    protected int parseResponse(int status, JSONObject jsonData, Object[] requestArgs)
    {
        // Only a 200 status with a body overwrites the stored list. Statuses other than 200 and
        // 204 leave the previous value in place.
        if (jsonData != null && status == 200)
        {
            AppPrefs.getInstance(context).setRankTabList(jsonData.toString());
        }
        else if (status == 204)
        {
            AppPrefs.getInstance(context).setRankTabList(null);
        }
        return status;
    }

    /**
     * Expects {"DATA":[[id, name], ...]}; for example, [[3,"Hot"]] yields one TabInfo with id 3
     * and name Hot. Returns null for null input, a missing or empty DATA array, or a parse error,
     * which is logged. Entries that are not arrays are skipped.
     */
    public static List parseTabList(String value)
    {
        if (value != null)
        {
            try
            {
                JSONArray p = new JSONObject(value).optJSONArray("DATA");
                if (p != null && p.length() > 0)
                {
                    List<TabInfo> tabs = new ArrayList<TabInfo>(p.length());
                    for (int i = 0; i < p.length(); i++)
                    {
                        JSONArray pos = p.optJSONArray(i);
                        if (pos != null)
                        {
                            TabInfo tabInfo = new TabInfo();
                            tabInfo.setTabId(pos.optInt(0));
                            tabInfo.setTabName(pos.optString(1));
                            tabs.add(tabInfo);
                        }
                    }
                    return tabs;
                }
            }
            catch (Exception e)
            {
                Logger.logException(e);
            }
        }
        return null;
    }
}
