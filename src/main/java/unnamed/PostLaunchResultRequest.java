/*
 * Reports a launch result to the server under POST_LAUNCH_RESULT by sending three positional
 * arguments, and returns the status unchanged.
 */
package unnamed;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class PostLaunchResultRequest extends CachedRequest
{
    public PostLaunchResultRequest(Context context)
    {
        super(context);
    }

    @Override
    public String getKey()
    {
        return "POST_LAUNCH_RESULT";
    }

    @Override
    protected JSONObject addRequestParams(JSONObject json, Object[] requestArgs) throws JSONException
    {
        // Expects at least three arguments, in the order flag, source type, id. Fewer throws
        // ArrayIndexOutOfBoundsException.
        json.put("FLAG", requestArgs[0]);
        json.put("FROM_TYPE", requestArgs[1]);
        json.put("ID", requestArgs[2]);
        return json;
    }

    @Override
    protected int parseResponse(int status, JSONObject jsonData, Object[] requestArgs)
    {
        return status;
    }
}
