/*
 * Runnable that calls load on the holder directly, skipping the reset to the unloaded view that
 * DownloadStatusRefresher performs first.
 */
package unnamed;

import com.priravan.market.ui.AppInstalledActivity;

public class DownloadStatusUpdater implements Runnable {
    final AppInstalledActivity activity;
    final StateFrameLayout holder;

    public DownloadStatusUpdater(AppInstalledActivity activity, StateFrameLayout holder) {
        this.activity = activity;
        this.holder = holder;
    }

    @Override
    public void run() {
        holder.load();
    }
}
