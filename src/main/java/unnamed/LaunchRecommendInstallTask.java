/*
 * Opens the recommend-install screen for one package only when the main activity exists, its
 * overlay is hidden and it is the current top activity. Otherwise nothing happens and the cache
 * entry stays open.
 */
package unnamed;

import android.content.Intent;

import com.priravan.market.control.AppManager;
import com.priravan.market.ui.MainActivity;
import com.priravan.market.ui.RecommendInstallActivity;

public class LaunchRecommendInstallTask implements Runnable {
	final AppManager manager;
	final String packageName;
	final FileCache entry;
	
	public LaunchRecommendInstallTask(AppManager manager, String packageName, FileCache entry) {
		this.manager = manager;
		this.packageName = packageName;
		this.entry = entry;
	}
	
	@Override
	public void run() {
		MainActivity activity = MainActivity.getInstanceSync();
		if (activity != null) {
			if (activity.isOverlayHidden() == true) {
				BaseActivity topActivity = MarketActivity.getCurrentActivity();
				if (topActivity instanceof MainActivity) {
					Intent launcher = new Intent(AppManager.getContext(manager),
							RecommendInstallActivity.class);
					// The package name goes under the EXTRA_DATA key.
					launcher.putExtra("EXTRA_DATA", packageName);
					launcher.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					activity.startActivity(launcher);
					// Closed only after a launch, so when any check fails the caller still owns an
					// open entry.
					entry.close();
				}
			}
		}
	}
}
