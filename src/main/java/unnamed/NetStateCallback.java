/*
 * Network-state callback that, on completion, posts ResumeDownloadRunnable to the main thread.
 * That runnable reaches the manager through this object's field.
 */
package unnamed;

import com.priravan.market.app.MarketApplication;

class NetStateCallback implements Callback {

    final DownloadManager2 manager;

    NetStateCallback(final DownloadManager2 manager) {
        this.manager = manager;
    }

    @Override
    public void onComplete() {
        MarketApplication.getInstance().runOnMainThread(new ResumeDownloadRunnable(this));
    }
}
