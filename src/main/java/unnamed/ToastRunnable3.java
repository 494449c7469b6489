/*
 * Holds a toast's text and duration and shows the toast with the activity's base context when run.
 */
package unnamed;

import android.widget.Toast;

class ToastRunnable3 implements Runnable {
    final BaseActivity activity;
    private final CharSequence text;
    private final int duration;

    ToastRunnable3(BaseActivity activity, CharSequence text, int duration) {
        this.activity = activity;
        this.text = text;
        this.duration = duration;
    }

    @Override
    public void run() {
        Toast.makeText(activity.getBaseContext(), text, duration).show();
    }
}
