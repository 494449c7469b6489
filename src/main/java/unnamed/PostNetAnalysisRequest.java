/*
 * Uploads network diagnostic results, ping and header checks, under POST_NET_ANALYSIS_INFO without
 * using the response cache. The source type given to the constructor decides whether the request
 * uses offline mode and which offline suffix it gets. parseResponse only returns the status.
 */
package unnamed;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class PostNetAnalysisRequest extends CachedRequest
{
    private int sourceType;

    public PostNetAnalysisRequest(Context context, int sourceType)
    {
        super(context);
        this.sourceType = sourceType;
    }

    @Override
    public String getKey()
    {
        return "POST_NET_ANALYSIS_INFO";
    }

    @Override
    public boolean useCache()
    {
        return false;
    }

    @Override
    protected boolean useOfflineMode()
    {
        // Any positive source type enables offline mode. For example, 3 enables it with the suffix
        // "3", while zero or a negative value disables it.
        return sourceType > 0;
    }

    @Override
    protected String getOfflineSuffix()
    {
        return String.valueOf(sourceType);
    }

    @Override
    protected JSONObject addRequestParams(JSONObject json, Object[] requestArgs) throws JSONException
    {
        json.put("TYPE", requestArgs[0]);
        json.put("TMS", requestArgs[1]);
        json.put("NET_TYPE", requestArgs[2]);
        json.put("PING_HOST", requestArgs[3]);
        json.put("PING_RESULT", requestArgs[4]);
        json.put("GET_HEADER_URL", requestArgs[5]);
        json.put("GET_HEADER_INFO", requestArgs[6]);
        // An optional eighth argument must itself be an Object[]. Only its first element is sent,
        // as CTM, and an empty array adds nothing.
        if (requestArgs.length == 8 && requestArgs[7] instanceof Object[])
        {
            Object[] params = (Object[]) requestArgs[7];
            if (params.length > 0)
            {
                json.put("CTM", params[0]);
            }
        }
        return json;
    }

    @Override
    protected int parseResponse(int status, JSONObject jsonData, Object[] requestArgs)
    {
        return status;
    }
}
