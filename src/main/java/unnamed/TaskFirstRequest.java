/*
 * Service request that posts taskId and extra to usertask/signTask. The reply's data object is
 * parsed into a TaskSyncInfo supplied by the caller, and the status code is returned as it is.
 */
package unnamed;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Does the daily sign-in task (T1). Args: task id and the task's extra. The result fills the
 * TaskSyncInfo in the first response arg.
 */
public class TaskFirstRequest extends ServiceRequest {

    public TaskFirstRequest(Context context) {
        super(context);
    }

    /**
     * The navigation path the sign-in is recorded under.
     */
    public void setCacheKey(String path) {
        // Stores the path through the base class's setPath, so call it before the request is sent.
        setPath(path);
    }

    @Override
    public String getApiPath() {
        return "usertask/signTask";
    }

    @Override
    protected JSONObject buildRequestBody(JSONObject json, Object[] objects) throws JSONException {
        // The request args need at least two entries: 0 is the task id and 1 is the extra. On the
        // way back, the first response arg is the TaskSyncInfo instead.
        json.put("taskId", objects[0]);
        json.put("extra", objects[1]);
        return json;
    }

    @Override
    protected int parseResponse(int statusCode, JSONObject json, Object[] objects) {
        // Parsing is skipped when the body, the args or the data object is missing, which leaves
        // the TaskSyncInfo unchanged.
        if (json != null && objects != null && objects.length > 0) {
            JSONObject dataObj = json.optJSONObject("data");
            if (dataObj != null && objects[0] instanceof TaskSyncInfo) {
                ((TaskSyncInfo) objects[0]).parseFromJson(dataObj);
            }
        }
        return statusCode;
    }
}
