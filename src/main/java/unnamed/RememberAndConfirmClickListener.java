/*
 * Content click listener for the no-SD-card dialog: it saves the remember choice, then passes the
 * click to the caller's listener.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.CheckBox;

class RememberAndConfirmClickListener
        implements DialogInterface.OnClickListener
{
    final CheckBox checkBox;
    final NoSdcardDialogTask owner;

    RememberAndConfirmClickListener(NoSdcardDialogTask sdcardTask, CheckBox rememberBox)
    {
        this.owner = sdcardTask;
        this.checkBox = rememberBox;
    }

    public void onClick(DialogInterface dialog, int which)
    {
        // A checked box turns the prompt off. The setting is saved before the caller's listener
        // runs.
        AppSettings.getInstance(this.owner.activity).setSdcardPrompt(!this.checkBox.isChecked());
        if (this.owner.listener != null)
            this.owner.listener.onClick(dialog, which);
    }
}
