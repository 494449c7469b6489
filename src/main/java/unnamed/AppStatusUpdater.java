/*
 * Runnable that records an access-time update for the captured app's aid and, only when that
 * update returns nonzero, has the download manager reload its completed list and announce a change
 * for that aid.
 */
package unnamed;

import com.priravan.market.model.AppInfo;

class AppStatusUpdater
implements Runnable {

  final AppInfo appInfo;

  final BannerListAdapter owner;

  AppStatusUpdater(BannerListAdapter owner, AppInfo appInfo) {
    this.owner = owner;
    this.appInfo = appInfo;
  }

  public void run() {
    int updated = BookshelfDao.getInstance(owner.activity).updateAccessTime(appInfo.getAid());
    if (updated != 0) {
      DownloadManager2.getInstance(owner.activity).getCompletedList();
      DownloadManager2.getInstance(owner.context).notifyDownloadChanged(appInfo.getAid());
    }
  }
}
