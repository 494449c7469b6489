package unnamed;

import java.util.List;

/**
 * Runnable that passes the captured list to the owner's updateItemsOnUi when run.
 */
class RefreshListRunnable
implements Runnable {

  final BannerListAdapter owner;

  final List items;

  RefreshListRunnable(BannerListAdapter owner, List items) {
    this.owner = owner;
    this.items = items;
  }

  public void run() {
    owner.updateItemsOnUi(items);
  }
}
