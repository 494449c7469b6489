/*
 * Runnable posted on each progress event for the update download; it looks the download up again
 * by id and refreshes the progress view from it.
 */
package unnamed;

import com.priravan.market.model.DownloadInfo;

class DownloadProgressTask2
  implements Runnable
{
  final long downloadId;
  final DownloadProgressView owner;

  DownloadProgressTask2(DownloadProgressView progressView, long id)
  {
    this.owner = progressView;
    this.downloadId = id;
  }

  public void run()
  {
    DownloadInfo downloadInfo = DownloadManager2.getInstance(this.owner.dialog).getDownloadById(this.downloadId);
      // If the download is no longer found by this id, the view is left unchanged.
      if (downloadInfo != null)
          DownloadProgressView.callUpdateProgressInfo(this.owner, downloadInfo);
  }
}
