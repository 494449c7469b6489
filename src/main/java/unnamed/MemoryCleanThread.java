/*
 * Worker thread that runs one clean pass for the clear activity and then posts MemoryCleanDoneTask
 * after a 1300 delay.
 */
package unnamed;

import com.priravan.market.ui.IntelligentClearActivity;

public class MemoryCleanThread extends Thread {

    final IntelligentClearActivity activity;

    public MemoryCleanThread(IntelligentClearActivity owner) {
        activity = owner;
    }

    @Override
    public void run() {
        // A pass already under way skips the clean, but the done task is still posted below.
        if (!IntelligentClearActivity.isCleaning(activity)) {
            IntelligentClearActivity.getScanManager(activity).prepareClean();
            IntelligentClearActivity.setCleaning(activity, true);
            // A total size of 0 or less sets progress to full instead of cleaning; otherwise the
            // saved clear level drives the clean and a MOBILE_CLEAN event is recorded.
            if (IntelligentClearActivity.getTotalSize(activity) <= 0) {
                activity.setScanProgress(1.0f, true);
            } else {
                IntelligentClearActivity.getScanManager(activity).clean(AppPrefs.getInstance(activity).getClearLevel());
                BehaviorAnalyzer.getInstance(activity).recordEvent("MOBILE_CLEAN", 2);
            }
        }
        activity.postDelayed(new MemoryCleanDoneTask(this), 1300);
    }
}
