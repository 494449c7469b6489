package unnamed;

import android.content.DialogInterface;
import android.widget.CheckBox;

class RememberAndConfirmClickListener
        implements DialogInterface.OnClickListener
{
    final CheckBox checkBox;
    final NoSdcardDialogTask owner;

    RememberAndConfirmClickListener(NoSdcardDialogTask paramNoSdcardDialogTask, CheckBox paramCheckBox)
    {
        this.owner = paramNoSdcardDialogTask;
        this.checkBox = paramCheckBox;
    }

    public void onClick(DialogInterface paramDialogInterface, int paramInt)
    {
        // Saves the remember choice first, the same way as the negative button, then forwards to
        // the caller's listener, which may be null.
        AppSettings.getInstance(this.owner.activity).setSdcardPrompt(!this.checkBox.isChecked());
        if (this.owner.listener != null)
            this.owner.listener.onClick(paramDialogInterface, paramInt);
    }
}
