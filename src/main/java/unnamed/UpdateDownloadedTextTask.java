package unnamed;

import com.priravan.market.model.DownloadInfo;

class UpdateDownloadedTextTask
        implements Runnable
{
    final DownloadInfo info;
    final DownloadProgressView owner;

    UpdateDownloadedTextTask(DownloadProgressView paramDownloadProgressView, DownloadInfo paramDownloadInfo)
    {
        this.owner = paramDownloadProgressView;
        this.info = paramDownloadInfo;
    }

    public void run()
    {
        // Stops the loop and resets the speed timer once the download leaves state 1 or the dialog
        // is gone. Otherwise updates speed and progress and reschedules itself.
        if ((this.info.getState() != 1) || (this.owner.dialog == null) || (this.owner.dialog.isFinishing())) {
            this.info.resetSpeedTimer();
            return;
        }
        String str = this.info.getSpeedText();
        this.owner.rightInfoView.setText(str);
        float f = DownloadManager2.getInstance(this.owner.dialog).getDownloadProgress(this.info.getBytesDownloaded());
        this.owner.setProgress((int) (100.0F * f), false);
        DownloadProgressView.callScheduleRefresh(this.owner, this.info);
    }
}
