/*
 * Runnable that updates the bookshelf access time for the app. Only when that update returns a
 * nonzero result does it reload the completed download list and report a download change for the
 * app's id.
 */
package unnamed;

import android.content.Context;

import com.priravan.market.model.AppInfo;

class InstallCheckRunnable implements Runnable {
    final AppDetailIntroPage host;
    final AppInfo info;

    InstallCheckRunnable(AppDetailIntroPage host, AppInfo info) {
        this.host = host;
        this.info = info;
    }

    @Override
    public void run() {
        // The details activity is checked first, so a page without one skips the update and the
        // notification.
        if (host.getDetailsActivity() != null && BookshelfDao.getInstance(host.getDetailsActivity()).updateAccessTime(info.getAid()) != 0) {
            DownloadManager2.getInstance(host.getDetailsActivity()).getCompletedList();
            DownloadManager2.getInstance(host.getDetailsActivity()).notifyDownloadChanged(info.getAid());
        }
    }
}
