package unnamed;

import java.util.List;

/**
 * Runnable that passes the captured list to owner.applyItemsAndRefresh when run.
 */
class UpdateListRunnable
implements Runnable {

  final List items;

  final BannerListAdapter owner;

  UpdateListRunnable(BannerListAdapter owner, List items) {
    this.owner = owner;
    this.items = items;
  }

  public void run() {
    owner.applyItemsAndRefresh(items);
  }
}
