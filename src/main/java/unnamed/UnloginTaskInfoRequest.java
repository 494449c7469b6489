/*
 * Carries a task-list ServiceRequest through the pass-through endpoint for users who are not
 * logged in. It hands the returned DATA_PASSTHROUGH array to that request, wrapped under data,
 * with status 200. send runs the pass-through call, and if the code counts as a failure it runs
 * the stored fallback request directly.
 */
package unnamed;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UnloginTaskInfoRequest extends PassThroughRequest {
    public UnloginTaskInfoRequest(Context context) {
        super(context);
    }

    /**
     * Set only through setFallback; while it is null, send makes no second attempt.
     */
    private ServiceRequest fallback;

    @Override
    public String getKey() {
        return "GET_UNLOGIN_TASKINFO";
    }

    /**
     * The task list request carried through the main API, and sent on its own when the main API
     * call fails.
     */
    public UnloginTaskInfoRequest setFallback(ServiceRequest request) {
        fallback = request;
        setRequests(request);
        return this;
    }

    public int send() {
        int code = execute();
        // The fallback's code replaces the first one, so the caller sees the outcome of the last
        // attempt.
        if (isFailureCode(code) && fallback != null) {
            code = fallback.execute();
        }
        return code;
    }

    @Override
    protected int parseResponse(int statusCode, JSONObject json,
            Object[] objects) throws JSONException {
        if (json != null && objects != null && objects.length > 0) {
            JSONArray dataArray = json.optJSONArray("DATA_PASSTHROUGH");
            ServiceRequest svcReq = (ServiceRequest) objects[0];
            JSONObject jo = new JSONObject();
            jo.put("data", dataArray);
            try {
                // A JSON error sets both result codes to -3.
                svcReq.resultCode = svcReq.handleResult(200, jo);
            } catch (JSONException e) {
                Logger.error(e);
                statusCode = svcReq.resultCode = -3;
            }
        }
        return statusCode;
    }
}
