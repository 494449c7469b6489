/*
 * Syncs the user's recent games with the server at version 14, without the response cache.
 * addRequestParams sends each local game's package and last play time and saves it in recentGames
 * by package name. parseResponse then feeds DATA_A into RecentGameManager's recent games and
 * DATA_U into its pending updates, builds the caller's list from DATA, and records DATA_D packages
 * as pending. Because parseResponse looks games up in recentGames, addRequestParams must already
 * have run on this instance; arguments are a list, map, set and map in slots 0 to 3.
 */
package unnamed;

import android.content.Context;

import com.priravan.market.model.AppInfo;
import com.priravan.market.model.RecentGameInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户最近使用游戏列表信息
 */
public class UserRecentGameListRequest extends AppListRequest2
{
    /**
     * 用户最近游戏数据<br>
     * key=包名
     */
    private Map<String,RecentGameInfo> recentGames = new HashMap<String, RecentGameInfo>();

    public UserRecentGameListRequest(Context context)
    {
        super(context);
    }

    @Override
    public String getKey()
    {
        return "USER_RECENT_GAME_LIST";
    }

    @Override
    protected int getVersion()
    {
        return 14;
    }

    @Override
    protected boolean useCache()
    {
        return false;
    }

    @Override
    protected JSONObject addRequestParams(JSONObject json, Object[] requestArgs) throws JSONException
    {
        // A null list throws here. If a package is listed twice, recentGames keeps the later
        // object, and entries saved by earlier calls stay in the map.
        List<RecentGameInfo> recentGameInfoList = (List<RecentGameInfo>) requestArgs[0];
        JSONArray array = new JSONArray();
        for (RecentGameInfo recentGameInfo : recentGameInfoList)
        {
            JSONArray pos = new JSONArray();
            String pkgName = recentGameInfo.getPackageName();
            pos.put(pkgName);
            pos.put(recentGameInfo.getLastPlayTime());
            array.put(pos);

            // 保留到本地缓存
            recentGames.put(pkgName, recentGameInfo);
        }

        json.put("DATA", array);
        return json;
    }

    @Override
    protected int parseResponse(int status, JSONObject jsonData, Object[] requestArgs) throws JSONException
    {
        if(jsonData != null)
        {
            ((Map<String, Long>)requestArgs[1]).clear();
            // DATA_A, DATA_U, DATA and DATA_D are each read with getString, so a missing key
            // throws JSONException. An empty string skips that section.
            RecentGameManager recentGameManger = RecentGameManager.getInstance(context);
            String jsonDataStr = jsonData.getString("DATA_A");
            if (!StringUtils.isEmpty(jsonDataStr))
            {
                // 尝试解析字符串
                JSONArray array = new JSONArray(jsonDataStr);
                int count = array.length();
                for (int i = 0; i < count; i++)
                {
                    JSONArray pos = array.getJSONArray(i);
                    RecentGameInfo recentGameInfo = new RecentGameInfo();
                    recentGameInfo.setPackageName(pos.optString(0));
                    // Play times arrive as strings and go through Long.parseLong, so a non-numeric
                    // value throws NumberFormatException and stops all remaining parsing.
                    recentGameInfo.setLastPlayTime(Long.parseLong(pos.optString(1)));
                    recentGameManger.addRecentGame(recentGameInfo);
                }
            }

            ((Map<String, RecentGameInfo>) requestArgs[3]).clear();
            jsonDataStr = jsonData.getString("DATA_U");
            if (!StringUtils.isEmpty(jsonDataStr))
            {
                // 尝试解析字符串
                JSONArray array = new JSONArray(jsonDataStr);
                int count = array.length();
                for (int i = 0; i < count; i++)
                {
                    JSONArray pos = array.getJSONArray(i);
                    RecentGameInfo recentGameInfo = new RecentGameInfo();
                    recentGameInfo.setPackageName(pos.optString(0));
                    recentGameInfo.setLastPlayTime(Long.parseLong(pos.optString(1)));
                    // DATA_U rows are stored as pending updates, and the DATA loop below reads
                    // them back to refresh play times.
                    recentGameManger.addPendingUpdate(recentGameInfo);
                }
            }
            List<RecentGameInfo> recentGameInfoList = (List<RecentGameInfo>) requestArgs[0];
            jsonDataStr = jsonData.getString("DATA");
            Map<String, RecentGameInfo> pendingUpdates = recentGameManger.getPendingUpdates();
            if (!StringUtils.isEmpty(jsonDataStr))
            {
                // 尝试解析字符串
                JSONArray array = new JSONArray(jsonDataStr);
                int count = array.length();
                for (int i = 0; i < count; i++)
                {
                    JSONArray pos = array.getJSONArray(i);
                    AppInfo item = parseAppInfo(pos);
                    String pkgName = item.getPackageName();

                    // Games sent in this request take priority, and a pending update for the same
                    // package replaces their play time. Other games fall back to the manager's
                    // stored record.
                    RecentGameInfo recentGameInfo = recentGames.get(pkgName);
                    if (recentGameInfo != null)
                    {
                        RecentGameInfo recentGameInfoDataU = pendingUpdates.get(pkgName);
                        if (recentGameInfoDataU != null)
                        {
                            recentGameInfo.setLastPlayTime((recentGameInfoDataU.getLastPlayTime()));
                        }
                    }
                    // 请求中没有该游戏，则从本地记录中查找
                    else
                    {
                        recentGameInfo = (RecentGameInfo) recentGameManger.getRecentGames().get(pkgName);
                        if (recentGameInfo == null)
                        {
                            // A package found in neither place stops the DATA loop, so later games
                            // are not added; DATA_D is still processed.
                            Logger.error("Data From Server is Error");
                            break;
                        }
                    }

                    RecentGameInfo.copyFrom(recentGameInfo, item);
                    recentGameInfo.setFavorite(true);
                    int index = pos.length();
                    // Flags are read with optInt, so a missing value counts as 0. Bits 1, 2, 4 and
                    // 8 mark gifts, activities, raiders and forums; for example, 12 sets raiders
                    // and forums.
                    int featureFlags = pos.optInt(index - 2);
                    if ((featureFlags & 1) == 1)
                    {
                        recentGameInfo.setGifts(true);
                    }
                    if ((featureFlags & 2) == 2)
                    {
                        recentGameInfo.setActivities(true);
                    }
                    if ((featureFlags & 4) == 4)
                    {
                        recentGameInfo.setRaiders(true);
                    }
                    if ((featureFlags & 8) == 8)
                    {
                        recentGameInfo.setForums(true);
                    }
                    JSONArray backUpArray = pos.optJSONArray(index - 1);
                    if (backUpArray != null)
                    {
                        recentGameInfo.setNote(backUpArray.optString(0));
                        recentGameInfo.setRemark(backUpArray.optString(1));
                    }
                    // Each game taken from DATA is marked as a favorite and gets the extra flag,
                    // then is appended to the caller's list, which is not cleared first.
                    recentGameInfo.setExtraFlag(true);
                    recentGameInfoList.add(recentGameInfo);
                }
            }

            ((Set<String>) requestArgs[2]).clear();
            // The set in slot 2 is cleared just above. Each DATA_D entry is a package name passed
            // to addPendingPackage.
            jsonDataStr = jsonData.getString("DATA_D");
            if (!StringUtils.isEmpty(jsonDataStr))
            {
                // 尝试解析字符串
                JSONArray array = new JSONArray(jsonDataStr);
                int count = array.length();
                for(int i = 0; i < count;i++)
                {
                    recentGameManger.addPendingPackage(array.optString(i));
                }
            }
        }
        return status;
    }
}
