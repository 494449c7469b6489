/*
 * Runnable that first puts the holder back into its unloaded view and then starts loading again,
 * unlike DownloadStatusUpdater, which only loads.
 */
package unnamed;

import com.priravan.market.ui.AppInstalledActivity;

public class DownloadStatusRefresher implements Runnable {
    final AppInstalledActivity activity;
    final StateFrameLayout holder;

    public DownloadStatusRefresher(AppInstalledActivity activity, StateFrameLayout holder) {
        this.activity = activity;
        this.holder = holder;
    }

    @Override
    public void run() {
        holder.showUnloadedView();
        holder.load();
    }
}
