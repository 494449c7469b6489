/*
 * Runnable that writes a fixed string into the activity's progress text view. The text is captured
 * at construction, so each update needs its own instance.
 */
package unnamed;

import com.priravan.market.ui.IntelligentClearActivity;

public class ClearTextUpdater implements Runnable {

    final IntelligentClearActivity activity;
    final String text;

    public ClearTextUpdater(IntelligentClearActivity activity, String text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public void run() {
        IntelligentClearActivity.getProgressText(activity).setText(text);
    }
}
