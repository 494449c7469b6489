/*
 * Each run checks that the item's data is still in state 1 and the host activity is alive. If so,
 * it shows the speed text, pushes the download percentage to the item without animation, and
 * schedules itself again. Once any check fails, nothing is scheduled, so the chain stops.
 */
package unnamed;

import com.priravan.market.model.DownloadInfo;

/**
 * Keeps refreshing speed and progress each second until the data state leaves 1 or the host is
 * gone or finishing.
 */
class DownloadProgressRefreshTask implements Runnable {
    final DownloadItemView owner;

    DownloadProgressRefreshTask(DownloadItemView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (((DownloadInfo) owner.getData()).getState() == 1 && owner.getHost() != null
                && !owner.getHost().isFinishing()) {
            String speedText = ((DownloadInfo) owner.getData()).getSpeedText();
            owner.rightInfoView.setText(speedText);
            // The helper's value for the bytes downloaded is multiplied by 100 and truncated to an
            // int before it reaches the item.
            owner.setProgressItem((int) (owner.downloadHelper.getDownloadProgress(
                    ((DownloadInfo) owner.getData()).getBytesDownloaded()) * 100.0F), false);
            owner.scheduleProgressRefresh();
        }
    }
}
