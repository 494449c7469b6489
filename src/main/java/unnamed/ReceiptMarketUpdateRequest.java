/*
 * Reports a market app update under RECEIPT_MARKET_UPDATE by sending the old and new version
 * codes, and returns the status as received.
 */
package unnamed;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class ReceiptMarketUpdateRequest extends CachedRequest
{
    public ReceiptMarketUpdateRequest(Context context)
    {
        super(context);
    }

    @Override
    public String getKey()
    {
        return "RECEIPT_MARKET_UPDATE";
    }

    @Override
    protected JSONObject addRequestParams(JSONObject json, Object[] requestArgs) throws JSONException
    {
        // Needs at least two arguments, with the old version code first.
        json.put("OLD_VERSION_CODE", requestArgs[0]);
        json.put("NEW_VERSION_CODE", requestArgs[1]);
        return json;
    }

    @Override
    protected int parseResponse(int status, JSONObject jsonData, Object[] requestArgs)
    {
        return status;
    }
}
