/*
 * Runnable that reports unmounted storage on the local package screen. It shows the unmount toast,
 * disables action bar item 1, and greys the labels of items 1 and 2 with the theme's disabled
 * color.
 */
package unnamed;

import com.priravan.market.ui.LocalPackageActivity;
import com.azyx.R;

public class LocalPackageUnmountTask implements Runnable{
	final LocalPackageActivity activity;
	
	public LocalPackageUnmountTask(LocalPackageActivity localPackageActivity) {
		activity = localPackageActivity;
	}

	public void run() {
		activity.showToastSafe(activity.getString(R.string.apk_unmount), 0);
		// Only item 1 is disabled; item 2 only gets the disabled label color.
		activity.getActionBarView().setItemEnabled(1, false);
		activity.getActionBarView().getItemView(1).setLabelColor(activity.getThemeColor(R.color.txt_action_bar_unenable));
		activity.getActionBarView().getItemView(2).setLabelColor(activity.getThemeColor(R.color.txt_action_bar_unenable));
	}
	
}
