package unnamed;

import com.priravan.market.model.DownloadInfo;

class DownloadProgressTask2
  implements Runnable
{
  final long downloadId;
  final DownloadProgressView owner;

  DownloadProgressTask2(DownloadProgressView paramDownloadProgressView, long paramLong)
  {
    this.owner = paramDownloadProgressView;
    this.downloadId = paramLong;
  }

  public void run()
  {
    // Looks the download up again by id when the task runs. If it no longer exists, nothing is
    // updated.
    DownloadInfo localDownloadInfo = DownloadManager2.getInstance(this.owner.dialog).getDownloadById(this.downloadId);
      if (localDownloadInfo != null)
          DownloadProgressView.callUpdateProgressInfo(this.owner, localDownloadInfo);
  }
}
