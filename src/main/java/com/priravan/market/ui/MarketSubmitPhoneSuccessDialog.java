/*
 * Shows a confirmation after a phone number is submitted, repeating the number with it highlighted
 * in the message. The number comes from the intent, and the dialog offers a single acknowledgment
 * button. onDestroy rewinds the navigation path and runs AppManager's pending task.
 */
package com.priravan.market.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.priravan.market.control.AppManager;
import com.azyx.R;

import unnamed.DialogMessageView;
import unnamed.NavigationPath;
import unnamed.StringUtils;

public class MarketSubmitPhoneSuccessDialog extends DialogActivity {
    // 输入手机的号码
    private String phoneNumber;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra must be present, because its length is used to compute the highlight range
        // below.
        phoneNumber = getIntent().getStringExtra("EXTRA_PHONE_NUMBER");
        showSuccessContent();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        NavigationPath.removeToLastUiNode();
        NavigationPath.markBackward();
        AppManager.getInstance(this).runPendingTask();
    }

    private void showSuccessContent() {
        // 界面设置
        DialogMessageView contentView = new DialogMessageView(this, this);
        getDialogView().setTitle(R.string.dlg_phone_number_submit_success);
        getDialogView().setContentView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        getDialogView().setPositiveText(R.string.i_know_it);

        // Not cancelable and without a negative button, so only the positive button closes it.
        getDialogView().setCancelable(false);
        getDialogView().setNegativeVisible(false);

        contentView.setPrimaryLineSpacing(0, 1.3f);
        String usedPhone = getThemeString(R.string.dlg_submit_success_title, phoneNumber);
        String content = usedPhone + "\n"
                + getThemeString(R.string.dlg_submit_success_content);
        // Highlights the last phoneNumber.length() characters of the first line. For example, a
        // 16-character line with an 11-digit number marks characters 5 to 16, which covers the
        // number only when the formatted title ends with it.
        contentView.setPrimaryText(StringUtils.highlight(content,
                getThemeColor(R.color.gift_list_surplus),
                usedPhone.length() - phoneNumber.length(), usedPhone.length()));
        // The secondary line is hidden; the whole message sits in the primary text.
        contentView.setSecondaryVisibility(View.GONE);
    }

}
