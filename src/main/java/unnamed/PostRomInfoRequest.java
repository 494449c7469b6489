/*
 * Uploads six firmware build properties read through DeviceInfo, plus the stored device id, under
 * POST_ROM_INFO without using the response cache. The second constructor passes a type name
 * through to CachedRequest.
 */
package unnamed;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class PostRomInfoRequest extends CachedRequest
{
    public PostRomInfoRequest(Context context)
    {
        super(context);
    }

    public PostRomInfoRequest(Context context, String typeName)
    {
        super(context, typeName);
    }

    @Override
    public String getKey()
    {
        return "POST_ROM_INFO";
    }

    @Override
    public boolean useCache()
    {
        return false;
    }

    @Override
    protected JSONObject addRequestParams(JSONObject json, Object[] requestArgs) throws JSONException
    {
        // The ro.* system properties go into a nested DATA object, keyed by their own property
        // names.
        JSONObject data = new JSONObject();
        data.put("ro.build.display.id", DeviceInfo.getSystemProperty("ro.build.display.id"));
        data.put("ro.build.id", DeviceInfo.getSystemProperty("ro.build.id"));
        data.put("ro.product.board", DeviceInfo.getSystemProperty("ro.product.board"));
        data.put("ro.build.description", DeviceInfo.getSystemProperty("ro.build.description"));
        data.put("ro.product.version", DeviceInfo.getSystemProperty("ro.product.version"));
        data.put("ro.modversion", DeviceInfo.getSystemProperty("ro.modversion"));
        json.put("DATA", data);
        json.put("DEVICEID", AppPrefs.getInstance(context).getDeviceId());
        if (requestArgs != null && requestArgs.length >= 0)
        {
            // requestArgs[0] is read whenever the array is non-null, so callers must pass at least
            // one argument.
            json.put("PN", requestArgs[0]);
            // A second argument is encrypted with RsaCipher and sent as RPN only when it is a
            // String; arguments of any other type are not sent.
            if (requestArgs.length > 1 && requestArgs[1] instanceof String)
            {
                json.put("RPN", RsaCipher.encrypt((String) requestArgs[1]));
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
