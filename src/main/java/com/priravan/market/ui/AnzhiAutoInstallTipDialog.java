/*
 * Dialog explaining automatic installation, with confirm and cancel buttons bound to their
 * listeners on this activity.
 */
package com.priravan.market.ui;

import android.os.Bundle;

import com.azyx.R;

import unnamed.AppPrefs;
import unnamed.AutoInstallConfirmListener;
import unnamed.AutoInstallCancelListener;

public class AnzhiAutoInstallTipDialog extends DialogActivity {

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        getDialogView().setTitle(R.string.dlg_title_start_auto_install);
        getDialogView().setMessage(getThemeString(R.string.dlg_auto_install_tips));
        getDialogView().setPositiveText(R.string.dlg_auto_install_confirm);
        getDialogView().setPositiveListener(new AutoInstallConfirmListener(this));
        getDialogView().setNegativeText(R.string.dlg_auto_install_cancel);
        getDialogView().setNegativeListener(new AutoInstallCancelListener(this));
        // Sets the auto-install tips flag every time the dialog is created, before the user
        // chooses either button.
        AppPrefs.getInstance(this).setAutoInstallTipsAssist(true);
    }

}
