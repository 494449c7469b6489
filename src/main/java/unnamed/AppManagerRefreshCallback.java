/*
 * Passed to batchDownload by UpdateListAdapter.reloadUpdates; on each ready id it reloads
 * AppManager's installed apps, whatever the id is.
 */
package unnamed;

import android.content.Context;

import com.priravan.market.control.AppManager;

class AppManagerRefreshCallback implements IdCallback {
    final UpdateListAdapter owner;

    AppManagerRefreshCallback(UpdateListAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onIdReady(long val) {
        AppManager.getInstance(owner.context).reloadInstalled();
    }
}
