/*
 * When an id is ready, reloads installed apps through the AppManager instance obtained from the
 * stored activity, not through the stored manager.
 */
package unnamed;

import com.priravan.market.control.AppManager;

public class ClearActivityCallback implements IdCallback {
	final AppManager manager;
	final BaseActivity activity;

	public ClearActivityCallback(AppManager manager, BaseActivity activity) {
	    this.manager = manager;
	    this.activity = activity;
	}

	@Override
	public void onIdReady(long id) {
		AppManager.getInstance(activity).reloadInstalled();
	}
}
