/*
 * Reads how many downloads DownloadManager2 reports as completed and shows that number on action
 * bar item -4. It does nothing while the activity has no action bar view.
 */
package unnamed;

import com.priravan.market.ui.AppDetailsActivity;

/**
 * Posted when downloads are complete: shows their count on the bubble of the download item (-4)
 * in the action bar.
 */
public class CompletedDownloadsTask implements Runnable {
    final AppDetailsActivity activity;

    public CompletedDownloadsTask(AppDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.getActionBarView() != null) {
            // The badge shows the size of the id list; for example, three completed ids show 3.
            int count = DownloadManager2.getInstance(activity).getCompletedIds(true).size();
            activity.getActionBarView().setItemBadge(-4, count, false);
        }
    }
}
