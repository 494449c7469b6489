/*
 * Pages through the recommended-install app depot for a category, at version 13. The first request
 * argument is sent as CID. parseResponse casts the first element of its own argument array to the
 * list that receives the parsed RecommendInstallInfo entries.
 */
package unnamed;

import android.content.Context;

import com.priravan.market.model.RecommendInstallInfo;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推荐安装获取软件仓库的列表
 */
public class RecommendInstallDepotRequest extends CachedRequest
{
    public RecommendInstallDepotRequest(Context context)
    {
        super(context);
    }

    @Override
    public String getKey()
    {
        return "RECOMMEND_INSTALL_DEPOT";
    }

    @Override
    protected int getVersion()
    {
        return 13;
    }

    @Override
    protected JSONObject addRequestParams(JSONObject json, Object[] requestArgs) throws JSONException
    {
        json.put("CID", requestArgs[0]);
        json.put("LIST_INDEX_START", requestArgs[1]);
        json.put("LIST_INDEX_SIZE", requestArgs[2]);
        return json;
    }

    @Override
    protected int parseResponse(int status, JSONObject jsonData, Object[] requestArgs)
    {
        if (status == 200)
        {
            List<RecommendInstallInfo> recommendInstallInfoList = (List<RecommendInstallInfo>) requestArgs[0];

            // Entries are appended to the caller's list, which is not cleared here. A missing
            // CHILD_GROUP adds nothing.
            JSONArray childArray = jsonData.optJSONArray("CHILD_GROUP");
            if (childArray != null)
            {
                for (int i = 0; i < childArray.length(); i++)
                {
                    // Each row is a positional array. Basic fields come from
                    // AppListRequest2.fillBasicFields, editor words from index 23, and the
                    // position from the last slot; a 30-element row, for example, reads its
                    // position from index 29.
                    JSONArray pos = childArray.optJSONArray(i);
                    RecommendInstallInfo recommendInstallInfo = new RecommendInstallInfo();
                    AppListRequest2.fillBasicFields(pos, recommendInstallInfo);

                    recommendInstallInfo.setEditorWords(pos.optString(23));
                    int index = pos.length() - 1;
                    recommendInstallInfo.setPosition(pos.optInt(index));
                    recommendInstallInfoList.add(recommendInstallInfo);
                }
            }

        }
        return status;
    }
}
