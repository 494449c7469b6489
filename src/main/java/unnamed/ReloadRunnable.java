/*
 * Runnable that, when run, calls onRecycle on the captured featured banner view.
 */
package unnamed;

class ReloadRunnable
implements Runnable {

  final FeaturedBannerView adapter;

  final BannerListAdapter owner;

  ReloadRunnable(BannerListAdapter owner, FeaturedBannerView adapter) {
    this.owner = owner;
    this.adapter = adapter;
  }

  public void run() {
    adapter.onRecycle();
  }
}
