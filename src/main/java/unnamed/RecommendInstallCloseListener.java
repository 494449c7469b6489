/*
 * Click listener that finishes the held RecommendInstallActivity, whichever view was clicked.
 */
package unnamed;

import android.view.View;

import com.priravan.market.ui.RecommendInstallActivity;

public class RecommendInstallCloseListener implements View.OnClickListener {

	final RecommendInstallActivity activity;

	public RecommendInstallCloseListener(RecommendInstallActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}

}
