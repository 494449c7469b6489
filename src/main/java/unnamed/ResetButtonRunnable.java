/*
 * Runnable that re-enables the change-password commit view, reaching the activity through the
 * ChangePasswordThread that created it.
 */
package unnamed;

import com.priravan.market.ui.ChangePasswordActivity;

class ResetButtonRunnable  implements Runnable {
    final ChangePasswordThread task;

    ResetButtonRunnable(ChangePasswordThread task) {
        this.task = task;
    }

    @Override
    public void run() {
        ChangePasswordActivity.getCommitView(task.activity).setEnabled(true);
    }
}
