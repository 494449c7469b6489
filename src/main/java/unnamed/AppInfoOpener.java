/*
 * Runnable that hands the AppInfo loaded by SearchLoader to the DownloadManager2 singleton. The
 * download is then started from the loader's search activity.
 */
package unnamed;

import com.priravan.market.model.AppInfo;

class AppInfoOpener implements Runnable {

    final SearchLoader outer;
    final AppInfo info;
    
    AppInfoOpener(SearchLoader loader, AppInfo info) {
        this.outer = loader;
        this.info = info;
    }
    
    public void run() {
        DownloadManager2.getInstance(this.outer.activity.getBaseContext()).downloadApp(this.outer.activity, this.info);
    }
}
