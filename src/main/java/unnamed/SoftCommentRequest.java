/*
 * Submits a user comment and star rating for an app, at version 3, with optional local version
 * info and pass-through data, and always tags the request with a fixed CUSTOM value. When the
 * first response argument is a TaskSyncInfo, the response updates it.
 */
package unnamed;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class SoftCommentRequest extends CachedRequest
{
    public SoftCommentRequest(Context context)
    {
        super(context);
    }

    @Override
    public String getKey()
    {
        return "SOFT_COMMENT";
    }

    @Override
    protected int getVersion()
    {
        return 3;
    }

    @Override
    protected JSONObject addRequestParams(JSONObject json, Object[] args) throws JSONException
    {
        json.put("ID", args[0]);
        json.put("MAC", args[1]);
        json.put("COMMENT_CONTENT", args[2]);
        json.put("SOFT_STAR", args[3]);
        // Optional arguments are positional. The version pair is sent only with six or more
        // arguments and pass-through only with seven or more, so five arguments send neither.
        if (args.length >= 6)
        {
            json.put("LOCAL_VCODE", args[4]);
            json.put("LOCAL_VNAME", args[5]);
        }
        if (args.length >= 7)
        {
            json.put("PASSTHROUGH", args[6]);
        }
        json.put("CUSTOM", "5700_v2");
        return json;
    }

    @Override
    protected int parseResponse(int status, JSONObject jsonData, Object[] requestArgs)
    {
        if (jsonData != null && requestArgs != null && requestArgs.length > 0 && requestArgs[0] instanceof TaskSyncInfo)
        {
            TaskSyncInfo taskInfo = (TaskSyncInfo) requestArgs[0];
            // A 406 stores the server's MSG as the task type, and a 200 feeds DATA_PASSTHROUGH
            // into the task. Any other status leaves the task unchanged.
            if (status == 406)
            {
                taskInfo.setTaskType(jsonData.optString("MSG"));
            }
            else if (status == 200)
            {
                JSONObject passThrough = jsonData.optJSONObject("DATA_PASSTHROUGH");
                if (passThrough != null)
                {
                    taskInfo.parseFromJson(passThrough);
                }
            }
        }

        return status;
    }
}
