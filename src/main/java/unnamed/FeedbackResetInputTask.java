/*
 * Refreshes this activity's FeedbackCache with an empty string while the cache is disabled, then
 * enables it again.
 */
package unnamed;

import com.priravan.market.ui.FeedbackDetailActivity;

public class FeedbackResetInputTask implements Runnable {

	final FeedbackDetailActivity activity;

	public FeedbackResetInputTask(FeedbackDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		FeedbackCache feedbackCache = FeedbackCache.getInstance(this.activity);
		feedbackCache.setEnabled(false);
		feedbackCache.refresh("");
		feedbackCache.setEnabled(true);
	}
}
