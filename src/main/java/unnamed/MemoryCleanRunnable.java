/*
 * Hands the clear activity it holds to IntelligentClearActivity.callScanResultUi each time it
 * runs.
 */
package unnamed;

import com.priravan.market.ui.IntelligentClearActivity;

public class MemoryCleanRunnable implements Runnable {

    final IntelligentClearActivity activity;

    public MemoryCleanRunnable(IntelligentClearActivity owner) {
        activity = owner;
    }

    @Override
    public void run() {
        IntelligentClearActivity.callScanResultUi(activity);
    }
}
