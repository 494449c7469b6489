/*
 * Runnable that shows a toast with a stored message and duration by calling showToast on the
 * BaseThemeActivity it holds, passing that activity as the first argument too.
 */
package unnamed;

class ToastRunnable5 implements Runnable {
    final BaseThemeActivity adapter;
    private final CharSequence message;
    private final int duration;

    ToastRunnable5(BaseThemeActivity adapter, CharSequence message, int duration) {
        this.adapter = adapter;
        this.message = message;
        this.duration = duration;
    }

    public void run() {
        this.adapter.showToast(this.adapter, message, duration);
    }
}
