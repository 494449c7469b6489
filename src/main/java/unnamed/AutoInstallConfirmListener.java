/*
 * Click listener tied to one tip dialog.
 */
package unnamed;

import android.view.View;

import com.priravan.market.ui.AnzhiAutoInstallTipDialog;

/**
 * Opens the accessibility settings so the auto-install service can be turned on, shows the tip
 * over the settings screen, and closes the dialog.
 */
public class AutoInstallConfirmListener implements View.OnClickListener {

	final AnzhiAutoInstallTipDialog dialog;

	public AutoInstallConfirmListener(AnzhiAutoInstallTipDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		// The settings screen is started first so that the tip shown next appears over it. The
		// dialog is closed last.
		dialog.startAccessibilitySettingsActivity();
		dialog.showAboveSettingAutoInstallTip();
		dialog.finish();
	}
}
