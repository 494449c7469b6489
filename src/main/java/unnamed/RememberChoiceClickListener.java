/*
 * Negative click listener for the no-SD-card dialog: it saves the remember choice but calls no
 * caller listener.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.CheckBox;

class RememberChoiceClickListener
        implements DialogInterface.OnClickListener
{
    final CheckBox checkBox;
    final NoSdcardDialogTask owner;

    RememberChoiceClickListener(NoSdcardDialogTask task, CheckBox rememberCheckBox)
    {
        this.owner = task;
        this.checkBox = rememberCheckBox;
    }

    public void onClick(DialogInterface dialog, int which)
    {
        // Same inversion as the confirm path: when the box is checked, the SD card prompt is
        // turned off.
        AppSettings.getInstance(this.owner.activity).setSdcardPrompt(!this.checkBox.isChecked());
    }
}
