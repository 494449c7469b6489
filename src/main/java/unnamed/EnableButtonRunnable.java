/*
 * Runnable that re-enables the change-password commit view; because it is a Runnable, it can be
 * posted for later execution instead of running inline.
 */
package unnamed;

import com.priravan.market.ui.ChangePasswordActivity;

public class EnableButtonRunnable implements Runnable {
    public EnableButtonRunnable(ChangePasswordActivity changePasswordActivity) {
        this.activity = changePasswordActivity;
    }

    final ChangePasswordActivity activity;

    @Override
    public void run() {
        ChangePasswordActivity.getCommitView(activity).setEnabled(true);
    }
}
