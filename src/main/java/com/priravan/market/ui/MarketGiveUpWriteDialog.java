/*
 * Asks the user to confirm giving up on entering the prize phone number. The positive button
 * carries OpenPrizePhoneClickListener and the negative button carries CloseClickListener2. On
 * destroy, it rewinds the navigation path and runs AppManager's pending task.
 */
package com.priravan.market.ui;

import android.os.Bundle;
import android.view.ViewGroup;

import com.priravan.market.control.AppManager;
import com.azyx.R;

import unnamed.CloseClickListener2;
import unnamed.DialogMessageView;
import unnamed.NavigationPath;
import unnamed.OpenPrizePhoneClickListener;

public class MarketGiveUpWriteDialog extends DialogActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupDialog();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Trims the path to the last UI node, marks the move as backward, and only then lets
        // AppManager run any queued task.
        NavigationPath.removeToLastUiNode();
        NavigationPath.markBackward();
        AppManager.getInstance(this).runPendingTask();
    }

    private void setupDialog() {
        // 界面设置
        DialogMessageView contentView = new DialogMessageView(this, this);
        // Both text lines come from the theme-aware string lookup rather than plain getString.
        contentView.setPrimaryText(getThemeString(R.string.dlg_give_up_first_line));
        contentView.setSecondaryText(getThemeString(R.string.dlg_give_up_second_line));
        getDialogView().setContentView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        getDialogView().setPositiveText(getThemeString(R.string.dlg_continue_write));
        getDialogView().setPositiveListener(new OpenPrizePhoneClickListener(this));
        getDialogView().setNegativeText(R.string.dlg_give_up_write);
        getDialogView().setNegativeListener(new CloseClickListener2(this));
    }

}
