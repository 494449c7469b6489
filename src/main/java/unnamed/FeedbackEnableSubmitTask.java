/*
 * Runnable posted after a failed reply; it only re-enables the send button and keeps the typed
 * text for another try.
 */
package unnamed;

import com.priravan.market.ui.FeedbackDetailActivity;

class FeedbackEnableSubmitTask implements Runnable {

	final FeedbackSubmitTask task;

	FeedbackEnableSubmitTask(FeedbackSubmitTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		FeedbackDetailActivity.getSendButton(task.activity).setEnabled(true);
	}

}
