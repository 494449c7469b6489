/*
 * Runnable posted after a successful reply that empties the input field and re-enables the send
 * button on the submitting task's activity.
 */
package unnamed;

import com.priravan.market.ui.FeedbackDetailActivity;

class FeedbackClearInputTask implements Runnable {

	final FeedbackSubmitTask task;

	FeedbackClearInputTask(FeedbackSubmitTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		FeedbackDetailActivity.getInputEdit(task.activity).setText("");
		FeedbackDetailActivity.getSendButton(task.activity).setEnabled(true);
	}
}
