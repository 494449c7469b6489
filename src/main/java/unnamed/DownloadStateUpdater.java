/*
 * Runnable that re-binds the size text of one hit row. It calls SearchAppAdapter.bindAppStatus
 * with the AppInfo and HitItem captured when refreshByAppId posted it.
 */
package unnamed;

import com.priravan.market.model.AppInfo;

class DownloadStateUpdater implements Runnable {

    final SearchAppAdapter adapter;
    final AppInfo info;
    final HitItem holder;
    
    DownloadStateUpdater(SearchAppAdapter adapter, AppInfo info, HitItem holder) {
        this.adapter = adapter;
        this.info = info;
        this.holder = holder;
    }
    
    public void run() {
        adapter.bindAppStatus(this.info, this.holder);
    }
}
