/*
 * Runnable that updates the bookshelf access time for the app's aid; when updateAccessTime returns
 * nonzero, it calls getCompletedList and notifyDownloadChanged on DownloadManager2 for that aid.
 */
package unnamed;

import com.priravan.market.model.AppInfo;

class RetryDownloadTask implements Runnable {

  final RecommendAppItem item;
  final AppInfo info;

  RetryDownloadTask(RecommendAppItem item, AppInfo info) {
    this.item = item;
    this.info = info;
  }

  @Override
  public void run() {
    BookshelfDao dao = BookshelfDao.getInstance(item.getHost());
    int ret = dao.updateAccessTime(info.getAid());
    if (ret != 0) {
      DownloadManager2.getInstance(item.getHost()).getCompletedList();
      DownloadManager2.getInstance(item.getHost()).notifyDownloadChanged(info.getAid());
    }
  }

}
