/*
 * While the download's state is 1 and the host activity is not finishing, shows the speed text,
 * sets the progress to the manager's progress times 100 and schedules the next refresh. Otherwise
 * it resets the speed timer without rescheduling.
 */
package unnamed;

import com.priravan.market.model.DownloadInfo;

class DownloadUpdateRunnable implements Runnable {
   final DownloadPluginView owner;
   final DownloadInfo info;
   
   DownloadUpdateRunnable(DownloadPluginView owner, DownloadInfo info) {
      this.owner = owner;
      this.info = info;
  }

   @Override
   public void run() {
      if (info.getState() == 1 && owner.host != null && !owner.host.isFinishing()) {
         String speedStr = info.getSpeedText();
         owner.rightInfoView.setText(speedStr);
         owner.setProgress((int) (DownloadManager2.getInstance(owner.host).getDownloadProgress(info.getBytesDownloaded()) * 100), false);
         owner.refreshDelayed(info);
      } else {
         info.resetSpeedTimer();
      }
   }
}
