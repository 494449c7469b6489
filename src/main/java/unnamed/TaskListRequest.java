/*
 * Posts pageIndex and pageSize to usertask/getTaskList and tells the base class to expect an array
 * response. Each object in the reply's data array becomes a TaskInfo that is appended to the
 * caller's List. Only a 200 status is parsed; any other code is returned without touching the
 * list.
 */
package unnamed;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * One page of the user's tasks. Args: page index and page size. The tasks are added to the List in
 * the first response arg.
 */
public class TaskListRequest extends ServiceRequest {

    public TaskListRequest(Context context) {
        super(context);
    }

    @Override
    public String getApiPath() {
        return "usertask/getTaskList";
    }

    @Override
    protected ResponseType getResponseType() {
        // Declares the reply as an array type. parseResponse looks for the array under the data
        // key.
        return ResponseType.JSONARRAY;
    }

    @Override
    protected JSONObject buildRequestBody(JSONObject json, Object[] objects) throws JSONException {
        json.put("pageIndex", objects[0]);
        json.put("pageSize", objects[1]);
        return json;
    }

    @Override
    protected int parseResponse(int statusCode, JSONObject json, Object[] objects) {
        if (statusCode == 200 && json != null && objects != null && objects.length > 0) {
            JSONArray array = json.optJSONArray("data");
            // The list is only appended to and never cleared, so a caller paging through results
            // accumulates tasks. objects[0] must be a List, or the cast throws.
            List tasks = (List) objects[0];
            // A missing data array gives zero iterations. Entries that are not objects are
            // skipped, so the list can grow by fewer than array.length() items.
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item == null) {
                    continue;
                }
                TaskInfo task = new TaskInfo();
                // The opt getters fill in absent fields: numbers become 0 and text becomes an
                // empty string. For example, a task without point gets score 0.
                task.setTaskId(item.optLong("taskId"));
                task.setType(item.optString("taskType"));
                task.setName(item.optString("taskName"));
                task.setScore(item.optLong("point"));
                task.setFinishedNum(item.optInt("finishedQty"));
                task.setTotalNum(item.optInt("totalQty"));
                task.setTargetNum(item.optInt("targetQty"));
                task.setDescription(item.optString("desc"));
                task.setFinishTime(item.optString("finishTime"));
                task.setRemark(item.optString("remark"));
                task.setExtra(item.optString("extra"));
                tasks.add(task);
            }
        }
        return statusCode;
    }
}
