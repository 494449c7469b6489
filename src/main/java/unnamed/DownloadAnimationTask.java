/*
 * Updates the action bar's download item, id -4, for one download. When the owning activity is the
 * current one, it plays an icon animation and sets the progress from that animation's callback.
 * Otherwise it cancels any animation and sets the progress at once. The shown progress is capped
 * at 99.
 */
package unnamed;

import android.graphics.drawable.Drawable;

import com.priravan.market.model.DownloadInfo;
import com.priravan.market.ui.ActionBarActivity;
import com.azyx.R;

public class DownloadAnimationTask implements Runnable {
	final ActionBarActivity activity;
	final DownloadInfo info;
	final int progress;
	final boolean showProgress;

	public DownloadAnimationTask(final ActionBarActivity actionBarActivity,
			final DownloadInfo downloadInfo, int downloadProgress,
			boolean progressVisible) {
		this.activity = actionBarActivity;
		this.info = downloadInfo;
		this.progress = downloadProgress;
		this.showProgress = progressVisible;
	}

	@Override
	public void run() {
		if (this.activity.actionBar == null) {
			return;
		}

		// Animation needs all three: a download, a bar holding item -4, and this activity being
		// the current one.
		if ((this.info != null)
				&& (this.activity.actionBar.hasItem(-4))
				&& (isCurrentActivity())) {
			Drawable icon = DrawableCache
					.getFromPrimary(this.info.getPackageName2());
			if (icon == null) {
				icon = this.activity
						.getThemeDrawable(R.drawable.ic_app_default);
			}
			this.activity.startDownloadAnimation(icon, 1,
					new DownloadAnimationCallback(this));
		} else {
			this.activity.cancelDownloadAnimation();
			updateProgress();
		}
	}

	final void updateProgress() {
		if (this.activity.actionBar == null) {
			return;
		}
		int i = 99;
		// Caps the value at 99, so 100 shows as 99 while 42 stays 42. The flag passed is the
		// inverse of showProgress.
		if ((this.progress > i)) {
			this.activity.actionBar.setItemProgress(-4, 99, !this.showProgress);
		} else {
			this.activity.actionBar.setItemProgress(-4, this.progress, !this.showProgress);
		}
	}

	private boolean isCurrentActivity() {
		try {
			MarketActivity currentActivity = MarketActivity
					.getCurrentActivity(true);
			// This is an identity check; any exception from the lookup is logged and counts as not
			// current.
			if (currentActivity == this.activity) {
				return true;
			}
		} catch (Exception e) {
			Logger.error(e);
		}
		return false;
	}
}
