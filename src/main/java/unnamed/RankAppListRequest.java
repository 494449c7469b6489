/*
 * Fetches one page of a ranking list for a tab: it parses banners, then runs the shared app-list
 * parsing from AppListRequest2. The tab id saved by addRequestParams is stamped on each parsed app
 * and appended to the cache key, so both depend on that field being set.
 */
package unnamed;

import android.content.Context;

import com.priravan.market.model.AppInfo;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 排行榜
 */
public class RankAppListRequest extends AppListRequest2
{
    private Random random = new Random(1000000L);

    private int tabId;

    public RankAppListRequest(Context context)
    {
        super(context);
    }

    @Override
    public String getKey()
    {
        return "RANK_APP_LIST";
    }

    @Override
    protected JSONObject addRequestParams(JSONObject json, Object[] requestArgs) throws JSONException
    {
        json.put("LIST_INDEX_START", requestArgs[0]);
        json.put("LIST_INDEX_SIZE", requestArgs[1]);
        json.put("TAB_ID", requestArgs[2]);
        // The third argument must be an Integer or the cast throws. It is kept for onAppParsed and
        // buildKey.
        tabId = (Integer) requestArgs[2];
        return json;
    }

    @Override
    protected int parseResponse(int status, JSONObject jsonData, Object[] requestArgs) throws JSONException
    {
        parseBanner(jsonData, requestArgs);
        return super.parseResponse(status, jsonData, requestArgs);
    }

    @Override
    protected void onAppParsed(AppInfo appInfo)
    {
        appInfo.setSortIndex(tabId);
    }

    @Override
    protected String buildKey(Object... requestArgs)
    {
        // With tabId 7, for example, the key ends in _TAB_ID_7, so pages for different tabs get
        // different keys.
        return super.buildKey(requestArgs) + "_TAB_ID_" + tabId;
    }
}
