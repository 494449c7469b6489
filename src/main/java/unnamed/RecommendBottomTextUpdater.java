/*
 * Writes the bottom summary of a RecommendInstallActivity, putting remaining and the SizeFormatter
 * form of installCount into recommend_bottom_text. It does nothing when the activity's bottom text
 * view is null.
 */
package unnamed;

import com.priravan.market.ui.RecommendInstallActivity;
import com.azyx.R;

public class RecommendBottomTextUpdater implements Runnable {

	final RecommendInstallActivity activity;

	final long installCount;

	final int remaining;

	public RecommendBottomTextUpdater(RecommendInstallActivity activity,
			long installCount, int remaining) {
		this.activity = activity;
		this.installCount = installCount;
		this.remaining = remaining;
	}

	@Override
	public void run() {
		if (RecommendInstallActivity.getBottomText(activity) != null) {
			String install = SizeFormatter.formatSize(installCount, true);
			RecommendInstallActivity.getBottomText(activity).setText(
					activity.getString(R.string.recommend_bottom_text, remaining, install));
			// The install-all button stays enabled only while remaining is above 0.
			RecommendInstallActivity.getInstallAllButton(activity).setEnabled(remaining > 0);
		}
	}

}
