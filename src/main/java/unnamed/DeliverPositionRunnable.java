/*
 * Runnable that defers a state refresh: when run, it passes the captured position to the target
 * download item's refreshStateFor.
 */
package unnamed;

class DeliverPositionRunnable
implements Runnable {

  final Integer position;

  final BannerListAdapter owner;

  final AppDownloadItem target;

  DeliverPositionRunnable(BannerListAdapter owner, AppDownloadItem target, Integer position) {
    this.owner = owner;
    this.target = target;
    this.position = position;
  }

  public void run() {
    target.refreshStateFor(position);
  }
}
