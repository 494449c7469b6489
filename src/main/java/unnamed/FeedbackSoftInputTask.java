package unnamed;

import android.content.Context;
import android.os.Build;
import android.view.inputmethod.InputMethodManager;

import com.priravan.market.ui.FeedbackCommitActivity;

public class FeedbackSoftInputTask implements Runnable {

	final FeedbackCommitActivity.JavaScriptInterface scriptInterface;
	final boolean hideSoftInput;

	public FeedbackSoftInputTask(FeedbackCommitActivity.JavaScriptInterface javaScriptInterface, boolean softInput) {
		this.scriptInterface = javaScriptInterface;
		this.hideSoftInput = softInput;
	}

	/**
	 * Always hides the soft keyboard for the web view's window. When hideSoftInput is false, it
	 * also calls hideOption in the script, but only on API level 7 (ECLAIR_MR1).
	 */
	@Override
	public void run() {
		InputMethodManager inputMethodManager = (InputMethodManager) scriptInterface.mActivity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(scriptInterface.feedbackActivity.webContainer
				.getWebView().getWindowToken(), 0);
		if (!hideSoftInput) {
			if (Build.VERSION.SDK_INT == Build.VERSION_CODES.ECLAIR_MR1) {
				scriptInterface.feedbackActivity.callJs("hideOption");
			}
		}
	}
}
