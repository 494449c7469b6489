/*
 * Runnable that builds and shows the no-SD-card dialog for the market activity under dialog id 9.
 * A remember checkbox in the dialog decides whether the prompt stays enabled. Both the content
 * click and the negative click save that choice, and only the content click also calls the
 * caller's listener.
 */
package unnamed;

import android.view.View;
import android.widget.CheckBox;

import com.azyx.R;

class NoSdcardDialogTask implements Runnable
{
    final MarketActivity activity;
    final android.content.DialogInterface.OnClickListener listener;

    NoSdcardDialogTask(MarketActivity activity, android.content.DialogInterface.OnClickListener listener)
    {
        this.activity = activity;
        this.listener = listener;
    }

    public void run()
    {
        DialogBuilder builder = new DialogBuilder(this.activity);
        View view = this.activity.inflate(R.layout.dialog_no_sdcard);
        // The checkbox is restyled with the activity's theme drawable before it is passed to both
        // click listeners.
        CheckBox checkBox = (CheckBox)view.findViewById(R.id.chk_remember);
        checkBox.setButtonDrawable(this.activity.getThemeDrawable(R.drawable.btn_checkbox));
        BaseDialog dialog = builder.setContentView(view).setContentClickListener(new RememberAndConfirmClickListener(this, checkBox)).setNegativeListener(new RememberChoiceClickListener(this, checkBox)).getDialog();
        // Touching outside the dialog does not close it, so the user has to go through one of the
        // two listeners.
        dialog.setCanceledOnTouchOutside(false);
        // Shown through the activity's showDialogSafe under id 9.
        this.activity.showDialogSafe(9, dialog);
    }
}
