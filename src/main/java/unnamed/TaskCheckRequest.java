/*
 * Service request that posts taskId, extra and the stored invite pid to usertask/checkTask.
 * parseResponse copies the reply's data object into a TaskSyncInfo supplied by the caller and
 * passes the status code back unchanged.
 */
package unnamed;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Checks the invite-install task (T3). Args: task id and the task's extra. The result fills the
 * TaskSyncInfo in the first response arg.
 */
public class TaskCheckRequest extends ServiceRequest {

    public TaskCheckRequest(Context context) {
        super(context);
    }

    @Override
    public String getApiPath() {
        return "usertask/checkTask";
    }

    @Override
    protected JSONObject buildRequestBody(JSONObject json, Object[] objects) throws JSONException {
        json.put("taskId", objects[0]);
        json.put("extra", objects[1]);
        // The invite pid is read from AppPrefs when the body is built, not taken from the args, so
        // it has to be stored before the request is sent.
        json.put("invitePid", AppPrefs.getInstance(context).getInvitePid());
        return json;
    }

    @Override
    protected int parseResponse(int statusCode, JSONObject json, Object[] objects) {
        // A missing body, missing args or absent data object leaves the TaskSyncInfo untouched,
        // and the status code is still returned.
        if (json != null && objects != null && objects.length > 0) {
            JSONObject dataObj = json.optJSONObject("data");
            if (dataObj != null && objects[0] instanceof TaskSyncInfo) {
                ((TaskSyncInfo) objects[0]).parseFromJson(dataObj);
            }
        }
        return statusCode;
    }
}
