/*
 * Service request that posts taskId, code and extra to usertask/claimTask. The reply's data object
 * is parsed into a TaskSyncInfo supplied by the caller, and the status code is returned unchanged.
 */
package unnamed;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Claims the bind-phone task (T4). Args: task id, the code and the task's extra. The result fills
 * the TaskSyncInfo in the first response arg.
 */
public class TaskInviteRequest extends ServiceRequest {

    public TaskInviteRequest(Context context) {
        super(context);
    }

    /**
     * The navigation path the claim is recorded under.
     */
    public void setCacheKey(String path) {
        // Stores the path through the base class's setPath, so call it before the request is sent.
        setPath(path);
    }

    @Override
    public String getApiPath() {
        return "usertask/claimTask";
    }

    @Override
    protected JSONObject buildRequestBody(JSONObject json, Object[] objects) throws JSONException {
        // The args are read by position: 0 is the task id, 1 the code and 2 the extra. With fewer
        // than three entries, objects[2] throws ArrayIndexOutOfBoundsException.
        json.put("taskId", objects[0]);
        json.put("code", objects[1]);
        json.put("extra", objects[2]);
        return json;
    }

    @Override
    protected int parseResponse(int statusCode, JSONObject json, Object[] objects) {
        // A missing body, missing args or absent data object leaves the TaskSyncInfo as it was.
        if (json != null && objects != null && objects.length > 0) {
            JSONObject dataObj = json.optJSONObject("data");
            if (dataObj != null && objects[0] instanceof TaskSyncInfo) {
                ((TaskSyncInfo) objects[0]).parseFromJson(dataObj);
            }
        }
        return statusCode;
    }
}
