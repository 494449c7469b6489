/*
 * Looks up a download by id and, if it exists, schedules the owner's next refresh and shows the
 * downloaded size over the total size. The downloaded size is the file size times the manager's
 * progress value, so 0.25 on a 4000-byte file formats 1000.
 */
package unnamed;

import com.priravan.market.model.DownloadInfo;

class DownloadProgressRunnable implements Runnable {
   final DownloadPluginView owner;
   final long downloadId;
   
   DownloadProgressRunnable(DownloadPluginView owner, long downloadId) {
      this.owner = owner;
      this.downloadId = downloadId;
   }

   @Override
   public void run() {
      DownloadInfo downloadInfo = DownloadManager2.getInstance(owner.host).getDownloadById(downloadId);
      if (downloadInfo != null) {
         owner.refreshDelayed(downloadInfo);
         final String fileSize = SizeFormatter.formatSize(downloadInfo.getFileSize());
         final float progress = DownloadManager2.getInstance(owner.host).getDownloadProgress(downloadInfo.getBytesDownloaded());
         final String downloaded = SizeFormatter.formatSize((int) (downloadInfo.getFileSize() * progress), true);
         owner.setLeftInfo(downloaded + "/" + fileSize);
      }
   }
}
