/*
 * Dialog click handler that pauses the task's download, keyed by the value from
 * getBytesDownloaded. It does this only when the root quick-install setting is on; otherwise the
 * click does nothing.
 */
package unnamed;

import android.content.DialogInterface;

class ConfirmDialogListener3 implements DialogInterface.OnClickListener {

    final ShowDialogTask3 task;

    ConfirmDialogListener3(final ShowDialogTask3 task) {
        this.task = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if(AppSettings.getInstance(task.manager.context).isRootQuickInstall()) {
            task.manager.pauseDownload(task.info.getBytesDownloaded());
        }
    }
}
