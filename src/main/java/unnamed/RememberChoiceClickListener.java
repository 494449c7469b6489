package unnamed;

import android.content.DialogInterface;
import android.widget.CheckBox;

class RememberChoiceClickListener
        implements DialogInterface.OnClickListener
{
    final CheckBox checkBox;
    final NoSdcardDialogTask owner;

    RememberChoiceClickListener(NoSdcardDialogTask paramNoSdcardDialogTask, CheckBox paramCheckBox)
    {
        this.owner = paramNoSdcardDialogTask;
        this.checkBox = paramCheckBox;
    }

    public void onClick(DialogInterface paramDialogInterface, int paramInt)
    {
        // A checked remember box turns the prompt off, so the stored flag is the inverse of
        // isChecked().
        AppSettings.getInstance(this.owner.activity).setSdcardPrompt(!this.checkBox.isChecked());
    }
}
