/*
 * Shows or hides the update-count bubble on the main activity and passes the same count to the
 * page at index 4, which is cast to ManageGroup.
 */
package unnamed;

import com.priravan.market.ui.MainActivity;

public class BubbleUpdater implements Runnable {
    final MainActivity activity;
    final int count;

    public BubbleUpdater(MainActivity activity, int count) {
        this.activity = activity;
        this.count = count;
    }

    @Override
    public void run() {
        // Without the bubble view the whole update is skipped, including the page count, and an
        // error is logged.
        if (MainActivity.getManageBubble(this.activity) == null) {
            Logger.error("== mManageBubble mManageBubble = " + MainActivity.getManageBubble(this.activity));
            return;
        }
        // A count of zero or less hides the bubble, while a count of 3, for example, shows it with
        // the text "3".
        if (this.count > 0) {
            MainActivity.getManageBubble(this.activity).setBubbleVisible(true);
            MainActivity.getManageBubble(this.activity).setBubbleText(String.valueOf(this.count));
        } else {
            MainActivity.getManageBubble(this.activity).setBubbleVisible(false);
        }
        ((ManageGroup) MainActivity.getPages(this.activity)[4]).updateUpdateCount(this.count);
    }
}
