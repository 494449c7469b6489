/*
 * Posts a comment and rating and routes the outcome back to PostCommentActivity. run builds a
 * SoftCommentRequest and executes it. On status 200 it marks the comment committed, builds the
 * comment view and sends message 0, then acts on the response's sync value. A 406 sends message 2
 * with the callback's task type, and any other status sends message 1.
 */
package unnamed;

import android.content.Context;

import com.priravan.market.control.AppManager;
import com.priravan.market.ui.PostCommentActivity;
import com.azyx.R;

import org.json.JSONException;
import org.json.JSONObject;

public class PostCommentTask implements Runnable {

	final PostCommentActivity activity;
	final String content;
	final String source;
	
	public PostCommentTask(PostCommentActivity activity,String content,String source) {
		this.activity = activity;
		this.content = content;
		this.source = source;
	}

	@Override
	public void run() {
		TaskSyncInfo callback = new TaskSyncInfo();
		SoftCommentRequest request = new SoftCommentRequest(activity);
		// The MAC address is read once and sent in both parameter forms below.
		String mac = AppPrefs.getInstance(activity).getMacAddress();
		request.setPath(this.content);
		
		// With app info, the request carries the app id, version code and name, and a task JSON.
		// Without it, the id is sent as -1 and those version and task fields are left out.
		if (PostCommentActivity.getAppInfo(activity) != null)
		{
			String packageName = PostCommentActivity.getAppInfo(activity).getPackageName();
			Integer versionCode = AppManager.getInstance(activity).getVersionCode(packageName);
			// A missing version code is sent as 0.
			if (versionCode == null)
				versionCode = Integer.valueOf(0);
			String versionName = AppManager.getInstance(activity).getVersionName(packageName);
			JSONObject taskJson = new JSONObject();
			try
			{
				// taskJson stays empty when no task named T6 exists, and the request is still
				// sent.
				TaskInfo task = TaskManager.getInstance(activity).findTask("T6");
				if (task != null)
					taskJson.put("taskId", task.getTaskId());
				
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
			// The rating is doubled before the cast, so a rating of 3.5 is sent as 7.
			request.setParams(Long.valueOf(PostCommentActivity.getAppInfo(activity).getAid()), mac, this.source, Integer.valueOf((int) (PostCommentActivity.getRatingBar(activity).getRating() * 2)), versionCode,versionName, taskJson);
		}
		else
			request.setParams(Integer.valueOf(-1), mac, this.source, Integer.valueOf((int) (PostCommentActivity.getRatingBar(activity).getRating() * 2)));
		
		request.setOutput(callback);
		int responseCode = request.execute();
		if (200 == responseCode)
		{
			PostCommentActivity.setCommitted(activity, true);
			PostCommentActivity.callBuildComment(this.activity, this.source);
			activity.sendMessage(0);
			
			// The sync value picks the follow-up: 0 processes the task, 1 rewards it, and -1 logs
			// the finish time and handles error codes. Any other value does nothing more.
			if (callback.getSync() == 0)
				PostCommentActivity.callProcessTask(activity, callback);
			else if (callback.getSync() == 1)
				PostCommentActivity.callRewardTask(activity, callback);
			else if (callback.getSync() == -1)
			{
				Logger.log("TaskResult:" + callback.getFinishTime());

				if (TaskManager.getInstance(activity).isErrorCode(callback.getCode()))
					activity.showToastSafe(this.activity.getString(R.string.task_user_info_error), 0);
				
				// Code 53003 also triggers a refresh of the task list, in addition to any error
				// toast above.
				if (callback.getCode() == 53003)
					TaskManager.getInstance(activity).refreshTasks();
			}
		}
		else if (406 == responseCode)
			activity.sendMessage(2, callback.getTaskType());
		else
			activity.sendMessage(1);
	}
}
