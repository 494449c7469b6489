/*
 * Runnable that recycles the banner item, then reads its data as an InstalledAppItem and, when
 * that carries app info, sets the size text from its file size, aid and package name with the
 * delta flag on.
 */
package unnamed;

import com.priravan.market.control.AppManager;

class LoadAppInfoRunnable
implements Runnable {

  final BannerItem adapter;

  final BannerListAdapter owner;

  LoadAppInfoRunnable(BannerListAdapter owner, BannerItem adapter) {
    this.owner = owner;
    this.adapter = adapter;
  }

  @Override
  public void run() {
    adapter.onRecycle();
    InstalledAppItem item = (InstalledAppItem) adapter.getData();
    if (item.getAppInfo() == null || item.getAppInfo() == null) {
      return;
    }
    adapter.setSizeText(AppManager.getSizeTextWithDelta(owner.activity, item.getAppInfo().getFileSize(), item.getAppInfo().getAid(), item.getAppInfo().getPackageName(), true));
  }
}
