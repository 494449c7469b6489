/*
 * Handles a plugin load result for PluginActivity. On failure it shows the dialog's button bar and
 * positive button. On success it dismisses the dialog, loads the plugin and calls the plugin's
 * onCreate with the stored extras through activity.invoke. It then sets the result of getRootView
 * as the content view when that result is non-null.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;

import com.priravan.market.ui.PluginActivity;

public class PluginLoadCallback implements StatusListener2 {
	final PluginActivity activity;
	final DialogBuilder controller;
	final BaseDialog dialog;
	final Bundle extras;
	
	public PluginLoadCallback(PluginActivity activity,DialogBuilder controller,BaseDialog dialog,Bundle extras) {
		this.activity = activity;
		this.controller = controller;
		this.dialog = dialog;
		this.extras = extras;
	}

	@Override
	public void onFailed() {
		this.controller.setButtonBarVisible(true);
		this.controller.setPositiveVisible(true);
	}

	@Override
	public void onSuccess() {
		this.dialog.dismiss();
		this.activity.loadPlugin();
		this.activity.invoke("onCreate", new Class[]{Bundle.class}, new Object[]{this.extras});
		View rootView = (View) this.activity.invoke("getRootView", null, null);
		if (rootView != null) {
			this.activity.setContentView(rootView);
		}
	}
}
