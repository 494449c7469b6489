package unnamed;

import android.view.View;
import android.widget.CheckBox;

import com.azyx.R;

/**
 * Shows the no-SD-card dialog (id 9), whose checkbox lets the user turn off later prompts.
 */
class NoSdcardDialogTask implements Runnable
{
    final MarketActivity activity;
    final android.content.DialogInterface.OnClickListener listener;

    NoSdcardDialogTask(MarketActivity param, android.content.DialogInterface.OnClickListener paramOnClickListener)
    {
        this.activity = param;
        this.listener = paramOnClickListener;
    }

    public void run()
    {
        DialogBuilder localDialogBuilder = new DialogBuilder(this.activity);
        View localView = this.activity.inflate(R.layout.dialog_no_sdcard);
        CheckBox localCheckBox = (CheckBox)localView.findViewById(R.id.chk_remember);
        localCheckBox.setButtonDrawable(this.activity.getThemeDrawable(R.drawable.btn_checkbox));
        BaseDialog localBaseDialog = localDialogBuilder.setContentView(localView).setContentClickListener(new RememberAndConfirmClickListener(this, localCheckBox)).setNegativeListener(new RememberChoiceClickListener(this, localCheckBox)).getDialog();
        // Touching outside does not close it, so the checkbox choice is not lost that way.
        localBaseDialog.setCanceledOnTouchOutside(false);
        this.activity.showDialogSafe(9, localBaseDialog);
    }
}
