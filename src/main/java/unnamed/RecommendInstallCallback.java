/*
 * Once a task id is ready, records one RECOMMEND_INSTALL event with BehaviorAnalyzer and closes
 * the activity. The id itself is not used.
 */
package unnamed;

import com.priravan.market.ui.RecommendInstallActivity;

public class RecommendInstallCallback implements IdCallback {

	final RecommendInstallActivity activity;

	public RecommendInstallCallback(RecommendInstallActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onIdReady(long taskId) {
		BehaviorAnalyzer.getInstance(activity).recordEvent(
				"RECOMMEND_INSTALL", 1);
		activity.finish();
	}

}
