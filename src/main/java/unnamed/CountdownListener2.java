/*
 * Callbacks from BannerCountdownTimer: new text with the caller's tag, finish, and ticks in the
 * last minute.
 */
package unnamed;

public interface CountdownListener2 {
    void onTextChanged(CharSequence text, int tag);
    void onFinished();

    void onLastMinute();
}
