/*
 * Asks the server, at version 1, to delete entries from the user's recent game list. Each given
 * app is sent under DATA as a [package name, version code] pair, and the status is returned
 * without parsing.
 */
package unnamed;

import android.content.Context;

import com.priravan.market.model.BaseAppInfo;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户最近游戏列表删除
 */
public class UserRecentGameDeleteRequest extends CachedRequest
{
    public UserRecentGameDeleteRequest(Context context)
    {
        super(context);
    }

    @Override
    public String getKey()
    {
        return "USER_RECENT_GAME_DELETE";
    }

    @Override
    protected int getVersion()
    {
        return 1;
    }

    @Override
    protected JSONObject addRequestParams(JSONObject json, Object[] requestArgs) throws JSONException
    {
        // The first argument must be a non-null List of BaseAppInfo. An empty list sends an empty
        // DATA array, and one app gives, for example, [["pkg", 12]].
        List<BaseAppInfo> appInfoList = (List<BaseAppInfo>) requestArgs[0];
        JSONArray array = new JSONArray();
        for (BaseAppInfo appInfo : appInfoList)
        {
            JSONArray pos = new JSONArray();
            pos.put(appInfo.getPackageName());
            pos.put(appInfo.getVersionCode());
            array.put(pos);
        }
        json.put("DATA", array);
        return json;
    }

    @Override
    protected int parseResponse(int status, JSONObject jsonData, Object[] requestArgs)
    {
        return status;
    }
}
