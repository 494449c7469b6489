package unnamed;

import com.azyx.R;

import org.json.JSONArray;

/**
 * Carries a changed plugin-switch value to the manage tab and re-evaluates the transfer entry with
 * it; it does nothing before the page view exists.
 */
class PluginSwitchRunnable implements Runnable {
	
	final ManageGroup manageGroup;
	
	final Object pluginSwitch;

	PluginSwitchRunnable(ManageGroup manageGroup, Object switchValue) {
		this.manageGroup = manageGroup;
		this.pluginSwitch = switchValue;
	}

	public void run() {
		if (this.manageGroup.manageView != null) {
			// ManageGroup posts this only after checking that the value is a JSONArray, so the
			// cast holds.
			this.manageGroup.refreshTransferEntry(this.manageGroup.manageView
					.findViewById(R.id.rl_transfer), (JSONArray) this.pluginSwitch);
		}
	}
}
