/*
 * Asks for the result of a synchronized task by sync log id and current count. It then copies the
 * response's data object into a TaskSyncInfo given as the first response argument.
 */
package unnamed;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class SyncTaskResultRequest extends ServiceRequest {
    public SyncTaskResultRequest(Context context) {
        super(context);
    }

    @Override
    public String getApiPath() {
        return "usertask/getSyncTaskResult";
    }

    @Override
    protected JSONObject buildRequestBody(JSONObject json, Object[] objects)
            throws JSONException {
        json.put("syncLogId", objects[0]);
        // Concatenating with an empty string lets curCount arrive as a number or a numeric string;
        // anything else throws NumberFormatException.
        json.put("curCount", Integer.parseInt("" + objects[1]));
        return json;
    }

    @Override
    protected int parseResponse(int statusCode, JSONObject json,
            Object[] objects) {
        if (json != null && objects != null && objects.length > 0) {
            JSONObject dataObj = json.optJSONObject("data");
            if (dataObj != null && objects[0] instanceof TaskSyncInfo) {
                TaskSyncInfo syncInfo = (TaskSyncInfo) objects[0];
                // flag becomes the code that decides, below, which text goes into the finish time.
                syncInfo.setCode(dataObj.optInt("flag"));
                syncInfo.setTaskId(dataObj.optString("taskId"));
                syncInfo.setTaskType(dataObj.optString(
                        "taskType"));
                syncInfo.setPoint(dataObj.optInt("point"));
                syncInfo.setPid(dataObj.optString("pid"));
                syncInfo.setFinishedQty(dataObj.optInt(
                        "finishedQty"));
                syncInfo.setTotalQty(dataObj.optInt("totalQty"));
                // The same point value feeds both setPoint and setPoints.
                syncInfo.setPoints(dataObj.optInt("point"));
                syncInfo.setSyncLogid(dataObj.optString(
                        "syncLogId"));
                // The days field is stored as the retry count.
                syncInfo.setRetryCount(dataObj.optInt("days"));
                // With flag 1 the finish time holds finishTime; with any other flag it holds the
                // server's msg text instead.
                if (syncInfo.getCode() == 1) {
                    syncInfo.setFinishTime(dataObj.optString(
                            "finishTime"));
                } else {
                    syncInfo.setFinishTime(dataObj.optString(
                            "msg"));
                }
            }
        }
        return statusCode;
    }
}
