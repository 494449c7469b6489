/*
 * Acknowledges receipt of game-related pushes under RECEIPT_GAME_PUSH through one lazily created
 * shared instance. Up to two Long ids are sent as one-element NSID and GIFTID arrays. The status
 * is returned without parsing.
 */
package unnamed;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏相关推送收条
 */
public class ReceiptGamePushRequest extends CachedRequest
{
    private static ReceiptGamePushRequest instance;

    private ReceiptGamePushRequest(Context context)
    {
        super(context);
    }

    @Override
    public String getKey()
    {
        return "RECEIPT_GAME_PUSH";
    }

    /**
     * 返回共享实例，首次调用时创建
     *
     * @param context
     * @return
     */
    public static ReceiptGamePushRequest clearSessionData(Context context)
    {
        // The instance is built with the Context from the first call; contexts passed on later
        // calls are ignored.
        if (instance == null)
        {
            instance = new ReceiptGamePushRequest(context);
        }
        return instance;
    }

    @Override
    protected JSONObject addRequestParams(JSONObject json, Object[] requestArgs) throws JSONException
    {
        JSONArray jsonArray = new JSONArray();
        if (requestArgs != null && requestArgs.length >= 1)
        {
            // Arguments must be Long, and a null throws when unboxed. A value equal to the
            // constant below leaves its array empty, but the key is still sent.
            long longFromString = (Long) requestArgs[0];
            if (longFromString != -9223372036854775807L)
            {
                jsonArray.put(longFromString);
            }
        }
        json.put("NSID", jsonArray);

        jsonArray = new JSONArray();
        if (requestArgs != null && requestArgs.length >= 2)
        {
            long longFromString = (Long) requestArgs[1];
            if (longFromString != -9223372036854775807L)
            {
                jsonArray.put(longFromString);
            }
        }
        json.put("GIFTID", jsonArray);
        return json;
    }

    @Override
    protected int parseResponse(int status, JSONObject jsonData, Object[] requestArgs)
    {
        return status;
    }
}
