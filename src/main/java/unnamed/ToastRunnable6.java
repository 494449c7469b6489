/*
 * Shows a toast later with the text and duration captured at construction, passing the owning
 * activity to its own showToast.
 */
package unnamed;

class ToastRunnable6 implements Runnable {

    final BaseThemeActivity owner;
    private final CharSequence text;
    private final int duration;

    ToastRunnable6(BaseThemeActivity basethemeactivity, CharSequence charsequence, int i)
    {
        owner = basethemeactivity;
        text = charsequence;
        duration = i;
    }

    @Override
    public void run()
    {
        owner.showToast(owner, text, duration);
    }
}
