/*
 * Dialog click handler that retries the signature check and install for the task's download,
 * reusing the task's fromNotification and autoInstall flags.
 */
package unnamed;

import android.content.DialogInterface;

class RetryDialogListener implements DialogInterface.OnClickListener {

    final ShowDialogTask3 task;

    RetryDialogListener(final ShowDialogTask3 task) {
        this.task = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        task.manager.checkSignatureAndInstall(task.info, task.fromNotification, task.autoInstall);
    }
};
