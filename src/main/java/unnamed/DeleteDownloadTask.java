/*
 * Queued on the serial executor when a file-type-3 app is launched. It updates the app's access
 * time in the bookshelf store and, only if that touched any rows, loads the completed list and
 * signals a change for this download.
 */
package unnamed;

import com.priravan.market.model.AppInfo;

class DeleteDownloadTask
  implements Runnable
{
  final NecessaryAppListAdapter owner;
  final AppInfo info;

  DeleteDownloadTask(NecessaryAppListAdapter owner, AppInfo info)
  {
    this.owner = owner;
    this.info = info;
  }

  @Override
  public void run() {
    int count = BookshelfDao.getInstance(this.owner.getActivity()).updateAccessTime(this.info.getAid());

    if (count != 0) {
      DownloadManager2.getInstance(this.owner.getActivity()).getCompletedList();
      DownloadManager2.getInstance(this.owner.context).notifyDownloadChanged(this.info.getAid());
    }
  }
}
