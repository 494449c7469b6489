/*
 * Click listener tied to one tip dialog. Any click calls finish on it and changes no other state.
 */
package unnamed;

import android.view.View;

import com.priravan.market.ui.AnzhiAutoInstallTipDialog;

/**
 * Cancel only closes the tip dialog.
 */
public class AutoInstallCancelListener implements View.OnClickListener {

	final AnzhiAutoInstallTipDialog dialog;

	public AutoInstallCancelListener(AnzhiAutoInstallTipDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		dialog.finish();
	}
}
