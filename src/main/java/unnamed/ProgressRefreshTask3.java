/*
 * Polls a running download once a second for an UpdateItemView row. While the manager reports
 * state 1 and the host activity is not finishing, it writes the speed text and percent segment,
 * then reschedules itself through the row; otherwise it resets the download's speed timer and
 * posts nothing more.
 */
package unnamed;

import com.priravan.market.model.AppUpdateInfo;
import com.priravan.market.model.DownloadInfo;

class ProgressRefreshTask3 implements Runnable {
    final UpdateItemView owner;

    ProgressRefreshTask3(UpdateItemView view) {
        super();
        owner = view;
    }

    @Override
    public void run() {
        DownloadInfo downloadInfo = owner.downloadStateManager
                .getDownloadById(((AppUpdateInfo) owner.getData()).getAid());
        if (downloadInfo != null) {
            Integer intObj = owner.downloadStateManager
                    .getDownloadState(downloadInfo.getBytesDownloaded());
            if (intObj != null && intObj.intValue() == 1 
                    && owner.getHost() != null && !owner.getHost().isFinishing()) {
                String speedText = downloadInfo.getSpeedText();
                owner.setCenterRightText(speedText);
                // Converts the fraction to a percent segment, so 0.37 becomes 37 after int
                // truncation.
                int progress = (int) (owner.downloadStateManager.getDownloadProgress(((AppUpdateInfo) owner.getData())
                        .getAid()) * 100F);
                owner.setProgressSegment(progress, false);
                owner.scheduleProgressRefresh();
            } else {
                downloadInfo.resetSpeedTimer();
            }
        }
    }
}
