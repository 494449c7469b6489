/*
 * Runnable that refreshes the target download item's state for the captured position, then sets
 * its bottom line to the owner's buildSubtitle for the captured index and app.
 */
package unnamed;

import com.priravan.market.model.AppInfo;

class ResultPostRunnable
implements Runnable {

  final int index;

  final AppInfo appInfo;

  final Integer position;

  final BannerListAdapter owner;

  final AppDownloadItem target;

  ResultPostRunnable(BannerListAdapter owner, AppDownloadItem target, Integer position, int index, AppInfo appInfo) {
    this.owner = owner;
    this.target = target;
    this.position = position;
    this.index = index;
    this.appInfo = appInfo;
  }

  public void run() {
    target.refreshStateFor(position);
    target.setBottomInfo(owner.buildSubtitle(index, appInfo));
  }
}
