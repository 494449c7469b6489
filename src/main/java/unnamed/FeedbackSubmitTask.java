/*
 * Sends the typed reply for the current message. On a 200 response it appends the reply as a row
 * to the cached reply JSON, clears the input and asks the page script to refresh. On any other
 * code it shows a failure toast and re-enables sending. The request runs inside run, and input
 * changes go through activity.post.
 */
package unnamed;

import android.widget.Toast;

import com.priravan.market.ui.FeedbackDetailActivity;
import com.azyx.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackSubmitTask implements Runnable {

	final FeedbackDetailActivity activity;

	public FeedbackSubmitTask(FeedbackDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// 提交反馈问题
		MessageReplyTask protocal = new MessageReplyTask(activity);
		protocal.setRequestArgs(FeedbackDetailActivity.getMessageId(activity),
				FeedbackDetailActivity.getInputEdit(activity).getText().toString());
		int result = protocal.execute();
		if (200 == result) {
			ReportInfo reportInfo = new ReportInfo();
			reportInfo.setUrl(FeedbackDetailActivity.getInputEdit(activity).getText().toString());
			reportInfo.setType(0);
			reportInfo.setDescription(activity.getThemeString(R.string.msg_replyer));
			Date date = new Date(System.currentTimeMillis());
			// This timestamp is both the report title and the row's time column.
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
			String replyTime = simpleDateFormat.format(date);
			reportInfo.setTitle(replyTime);

			// 更新缓存
			try {
				JSONObject rootJson = new JSONObject(FeedbackDetailActivity.getReplyBuilder(activity).toString());
				JSONArray array = rootJson.getJSONArray("DATA");
				// Row layout: text, replier label, time, 0, then two empty strings.
				JSONArray row = new JSONArray();
				row.put(FeedbackDetailActivity.getInputEdit(activity).getText().toString());
				row.put(this.activity.getThemeString(R.string.msg_replyer));
				row.put(replyTime);
				row.put(0);
				row.put("");
				row.put("");
				array.put(row);
				// The builder is replaced with the updated JSON so later reads see the new row.
				FeedbackDetailActivity.setReplyBuilder(activity, new StringBuilder());
				FeedbackDetailActivity.getReplyBuilder(activity).append(rootJson);

				activity.post(new FeedbackClearInputTask(this));
				activity.showToastSafe(R.string.toast_feedback_commit_success, Toast.LENGTH_SHORT);
			} catch (JSONException e) {
				// A JSON error skips the input clear and the success toast, but the refresh below
				// still runs.
				Logger.error(e);
			}
			activity.callJs("refresh", "2");
		} else {
			activity.showToastSafe(R.string.toast_feedback_commit_fail,
					Toast.LENGTH_SHORT);
			activity.post(new FeedbackEnableSubmitTask(this));
		}

	}
}
