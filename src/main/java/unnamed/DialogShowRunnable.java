/*
 * Runnable that calls show on a captured dialog, so the show can be queued and run later.
 */
package unnamed;

import android.app.Dialog;

class DialogShowRunnable implements Runnable {
	
	final BaseActivity activity;
	
    private final Dialog dialog;

    DialogShowRunnable(BaseActivity baseActivity, Dialog dialog) {
        this.activity = baseActivity;
        this.dialog = dialog;
    }

    public void run() {
        this.dialog.show();
    }
}
