/*
 * Runnable that calls IntelligentClearActivity.callClearingUi on the held activity, so the call
 * can be queued or posted rather than run at once.
 */
package unnamed;

import com.priravan.market.ui.IntelligentClearActivity;

public class ClearScanRunnable implements Runnable {

    final IntelligentClearActivity activity;

    public ClearScanRunnable(IntelligentClearActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        IntelligentClearActivity.callClearingUi(activity);
    }
}
