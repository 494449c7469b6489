/*
 * Dialog button handler that saves the checkbox choice as the sdcard prompt setting, then clears
 * the download manager's processingFlag.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.CheckBox;

class CheckBoxConfirmListener implements DialogInterface.OnClickListener {
    final DownloadManager2 owner;
    final MarketActivity context;
    final CheckBox checkBox;

    CheckBoxConfirmListener(DownloadManager2 manager, MarketActivity activity, CheckBox checkbox) {
        owner = manager;
        context = activity;
        checkBox = checkbox;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // The value is inverted: a ticked box saves false, which turns the prompt off, and an
        // unticked box saves true.
        AppSettings.getInstance(context).setSdcardPrompt(!checkBox.isChecked());
        owner.processingFlag.set(false);
    }
}
