/*
 * Acknowledges push messages under RECEIPT_PUSH, protocol version 2, through one lazily created
 * shared instance. The push ids string is wrapped in a one-element FIELD_PUSHIDS array.
 */
package unnamed;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推送收条
 */
public class ReceiptPushRequest extends CachedRequest
{
    private static ReceiptPushRequest instance;

    private ReceiptPushRequest(Context context)
    {
        super(context);
    }

    @Override
    public String getKey()
    {
        return "RECEIPT_PUSH";
    }

    /**
     * 返回共享实例，首次调用时创建
     *
     * @param context
     * @return
     */
    public static ReceiptPushRequest clearSessionData(Context context)
    {
        // The instance is built with the first call's Context; later calls return it whatever
        // Context they pass.
        if (instance == null)
        {
            instance = new ReceiptPushRequest(context);
        }
        return instance;
    }

    @Override
    protected JSONObject addRequestParams(JSONObject json, Object[] requestArgs) throws JSONException
    {
        String pushIds = (String) requestArgs[0];
        // A null first argument leaves FIELD_PUSHIDS out entirely rather than sending an empty
        // array. An argument that is not a String throws ClassCastException.
        if (pushIds != null)
        {
            JSONArray array = new JSONArray();
            array.put(pushIds);
            json.put("FIELD_PUSHIDS", array);
        }
        return json;
    }

    @Override
    protected int parseResponse(int status, JSONObject jsonData, Object[] requestArgs)
    {
        return status;
    }

    @Override
    protected int getVersion()
    {
        return 2;
    }
}
