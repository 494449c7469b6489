/*
 * Works on the details screen's action bar and does nothing when the activity has no action bar
 * view.
 */
package unnamed;

import com.priravan.market.ui.AppDetailsActivity;

/**
 * Posted when no download is complete: hides the bubble of the download item (-4) in the action
 * bar.
 */
public class NoCompletedDownloadsTask implements Runnable {
    final AppDetailsActivity activity;

    public NoCompletedDownloadsTask(AppDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The view is fetched again for the call, so a screen that has no action bar view is left
        // unchanged.
        if (activity.getActionBarView() != null) {
            activity.getActionBarView().setItemBadge(-4, 0, false);
        }
    }
}
