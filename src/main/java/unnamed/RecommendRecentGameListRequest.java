/*
 * Loads recommended recent games at version 13, after banner parsing, into the caller's list
 * passed as the first argument. The list is cleared, then filled from the DATA string with at most
 * ten games that are not installed on the device. In each row, the second-to-last slot holds
 * feature flags and the last slot holds an optional note/remark pair.
 */
package unnamed;

import android.content.Context;

import com.priravan.market.control.AppManager;
import com.priravan.market.model.RecentGameInfo;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推荐最近使用游戏列表信息
 */
public class RecommendRecentGameListRequest extends AppListRequest2
{
    public RecommendRecentGameListRequest(Context context)
    {
        super(context);
    }

    @Override
    public String getKey()
    {
        return "RECOMMEND_RECENT_GAME_LIST";
    }

    @Override
    protected int getVersion()
    {
        return 13;
    }

    @Override
    protected int parseResponse(int status, JSONObject jsonData, Object[] requestArgs) throws JSONException
    {
        parseBanner(jsonData, requestArgs);

        if (jsonData != null)
        {
            // The list is cleared before DATA is read, so an empty DATA string leaves it empty
            // instead of keeping old entries. A missing DATA key makes getString throw
            // JSONException.
            List<RecentGameInfo> recentGameInfoList = (List<RecentGameInfo>) requestArgs[0];
            recentGameInfoList.clear();
            String jsonDataStr = jsonData.getString("DATA");
            if (!StringUtils.isEmpty(jsonDataStr))
            {
                // 尝试解析字符串
                JSONArray array = new JSONArray(jsonDataStr);
                for (int i = 0; i < array.length(); i++)
                {
                    JSONArray pos = array.getJSONArray(i);
                    RecentGameInfo recentGameInfo = new RecentGameInfo();
                    RecentGameInfo.copyFrom(recentGameInfo, parseAppInfoItem(pos));
                    int index = pos.length();
                    // The flags arrive as a string, so a non-numeric value makes Integer.parseInt
                    // throw NumberFormatException. Bit 1 marks gifts, 2 activities, 4 raiders and
                    // 8 forums; for example, 5 sets gifts and raiders.
                    int flag = Integer.parseInt(pos.optString(index - 2));
                    if ((flag & 1) == 1)
                    {
                        recentGameInfo.setGifts(true);
                    }
                    if ((flag & 2) == 2)
                    {
                        recentGameInfo.setActivities(true);
                    }
                    if ((flag & 4) == 4)
                    {
                        recentGameInfo.setRaiders(true);
                    }
                    if ((flag & 8) == 8)
                    {
                        recentGameInfo.setForums(true);
                    }
                    JSONArray backUpArray = pos.optJSONArray(index - 1);
                    if (backUpArray != null)
                    {
                        recentGameInfo.setNote(backUpArray.optString(0));
                        recentGameInfo.setRemark(backUpArray.optString(1));
                    }

                    // Installed games are skipped and do not count toward the cap of ten, so the
                    // loop can read past ten rows.
                    if (!AppManager.getInstance(context).isInstalled(recentGameInfo.getPackageName()))
                    {
                        recentGameInfoList.add(recentGameInfo);
                        if (recentGameInfoList.size() == 10)
                        {
                            break;
                        }
                    }
                }
            }
        }
        return status;
    }
}
