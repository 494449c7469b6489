/*
 * Runnable that shows a toast from a string resource id through the activity's base context, with
 * the duration passed straight to Toast.makeText (Toast.LENGTH_SHORT is 0, Toast.LENGTH_LONG is
 * 1).
 */
package unnamed;

import android.widget.Toast;

class ToastRunnable implements Runnable {

    final BaseActivity context;
    private final int messageRes;
    private final int duration;

    ToastRunnable(BaseActivity baseActivity, int messageId, int duration) {
        this.context = baseActivity;
        this.messageRes = messageId;
        this.duration = duration;
    }

    @Override
    public void run() {
        Toast.makeText(this.context.getBaseContext(), this.messageRes, this.duration).show();
    }
}
