package unnamed;

import com.priravan.market.ui.FeedbackCommitActivity;

public class FeedbackHideKeyboardTask implements Runnable {

	final FeedbackCommitActivity.JavaScriptInterface scriptInterface;

	public FeedbackHideKeyboardTask(FeedbackCommitActivity.JavaScriptInterface javaScriptInterface) {
		this.scriptInterface = javaScriptInterface;
	}

	/**
	 * Wraps the hideInputMethodManagerKeyStore call on the activity as a Runnable so it can be posted.
	 */
	@Override
	public void run() {
		scriptInterface.feedbackActivity.hideInputMethodManagerKeyStore();
	}
}
