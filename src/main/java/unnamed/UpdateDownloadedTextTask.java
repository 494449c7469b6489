/*
 * Self-repeating Runnable that, about once a second, writes the download's speed text and progress
 * percent into DownloadProgressView. It schedules the next run through the view after each update.
 */
package unnamed;

import com.priravan.market.model.DownloadInfo;

class UpdateDownloadedTextTask
        implements Runnable
{
    final DownloadInfo info;
    final DownloadProgressView owner;

    UpdateDownloadedTextTask(DownloadProgressView progressView, DownloadInfo downloadInfo)
    {
        this.owner = progressView;
        this.info = downloadInfo;
    }

    public void run()
    {
        // The chain stops when the download leaves state 1 or the dialog is gone or finishing. The
        // speed timer is reset at that point so later speed readings start fresh.
        if ((this.info.getState() != 1) || (this.owner.dialog == null) || (this.owner.dialog.isFinishing())) {
            this.info.resetSpeedTimer();
            return;
        }
        String speedText = this.info.getSpeedText();
        this.owner.rightInfoView.setText(speedText);
        // For example, a fraction of 0.6 sets the bar to 60, with no animation.
        float progress = DownloadManager2.getInstance(this.owner.dialog).getDownloadProgress(this.info.getBytesDownloaded());
        this.owner.setProgress((int) (100.0F * progress), false);
        // Scheduling the next run is the last step, so each run queues exactly one follow-up.
        DownloadProgressView.callScheduleRefresh(this.owner, this.info);
    }
}
