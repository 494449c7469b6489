/*
 * Posted by HeaderAppListAdapter.setHeaderView off the UI thread; stores the header view on the
 * adapter, then notifies a data change.
 */
package unnamed;

import android.view.View;

class SetHeaderViewRunnable
implements Runnable {

  final View headerView;

  final HeaderAppListAdapter owner;

  SetHeaderViewRunnable(HeaderAppListAdapter owner, View headerView) {
    this.owner = owner;
    this.headerView = headerView;
  }

  public void run() {
    owner.headerView = headerView;
    owner.notifyDataSetChanged();
  }
}
