/*
 * Handles a click in the auto-install tip dialog. It opens the accessibility settings screen,
 * shows the tip that sits above those settings, and then finishes the dialog.
 */
package unnamed;

import android.view.View;

import com.priravan.market.ui.MarketAutoInstallTipDialog;

public class AutoInstallTipClickListener implements View.OnClickListener {

	final MarketAutoInstallTipDialog dialog;
	
	public AutoInstallTipClickListener(MarketAutoInstallTipDialog autoInstallTipDialog) {
		this.dialog = autoInstallTipDialog;
	}

	public void onClick(View view) {
		this.dialog.startAccessibilitySettingsActivity();
		this.dialog.showAboveSettingAutoInstallTip();
		dialog.finish();

	}
}
