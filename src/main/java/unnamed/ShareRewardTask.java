/*
 * Tells the server that the shown app was shared, using a ShareResultRequest filled from the T5
 * task and the app's aid. It then hands the TaskSyncInfo reply to the activity according to its
 * sync value. Requests that fail produce no feedback at all.
 */
package unnamed;

import android.widget.Toast;

import com.priravan.market.ui.AppDetailsActivity;
import com.azyx.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports a done share of the shown app for the share task (T5). Sync 0 gives the award at once,
 * 1 polls for it, -1 reports the task error.
 */
public class ShareRewardTask implements Runnable {

    final AppDetailsActivity activity;

    public ShareRewardTask(AppDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        JSONObject passThrough = new JSONObject();
        // If there is no T5 task, the request still goes out, with an empty pass-through object.
        TaskInfo task = TaskManager.getInstance(activity).findTask("T5");
        if (task != null) {
            try {
                passThrough.put("taskId", task.getTaskId());
            } catch (JSONException e) {
                Logger.stackTrace(e);
            }
        }
        TaskSyncInfo result = new TaskSyncInfo();
        ShareResultRequest request = new ShareResultRequest(activity);
        request.setPath(NavigationPath.getPath());
        // The request sends 1, the app's aid and the pass-through object. execute() fills result
        // and returns the HTTP-style code.
        int code = request.setRequestArgs(Integer.valueOf(1), Long.valueOf(AppDetailsActivity.getAppInfo(activity).getAid()),
                passThrough).setResponseArgs(result).execute();
        // Any code other than 200 ends here, and result is never read.
        if (code != 200) {
            return;
        }
        if (result.getSync() == 0) {
            AppDetailsActivity.handleTaskResult(activity, result);
        } else if (result.getSync() == 1) {
            AppDetailsActivity.runTask(activity, result);
        } else if (result.getSync() == -1) {
            Logger.error("TaskResult:" + result.getFinishTime());
            // A toast appears only for codes that TaskManager counts as errors.
            if (TaskManager.getInstance(activity).isErrorCode(result.getCode())) {
                activity.showToastSafe(activity.getString(R.string.task_user_info_error), Toast.LENGTH_SHORT);
            }
            // Code 53003 also reloads the task list, whether or not a toast was shown.
            if (result.getCode() == 53003) {
                TaskManager.getInstance(activity).refreshTasks();
            }
        }
    }
}
