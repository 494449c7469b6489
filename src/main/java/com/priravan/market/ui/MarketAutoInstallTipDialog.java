/*
 * Shows a dialog-style activity whose content is the auto-install tip layout, with the positive
 * button hidden and one neutral button that passes the click to AutoInstallTipClickListener.
 */
package com.priravan.market.ui;

import android.os.Bundle;

import com.azyx.R;

import unnamed.AutoInstallTipClickListener;

public class MarketAutoInstallTipDialog extends DialogActivity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getDialogView().setNeutralVisible(true);
		getDialogView().setTitle(R.string.dlg_title_start_auto_install_soft);
		
		getDialogView().setContentView(
				getLayoutInflater().inflate(
						R.layout.assist_auto_install_dialog_layout, null));

		// The neutral button, with the text, starts auto-install; the positive button is hidden.
		getDialogView().setNeutralVisible(true);
		getDialogView().setPositiveVisible(false);
		getDialogView().setNeutralText(R.string.dlg_msg_auto_install_button_text);
		getDialogView().setNeutralListener(new AutoInstallTipClickListener(this));
	}
}
