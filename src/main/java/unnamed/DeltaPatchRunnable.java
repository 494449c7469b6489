/*
 * Background step that applies a delta patch to a finished download and moves it to its next
 * state. It first marks the record state 9, then runs twoWayDecode against the installed copy of
 * the package. A non-null result is an error text: it records the failure, leaves the task at
 * state 4 and shows a toast. A null result runs the same sequence as DownloadFailedRunnable and
 * ends at state 5.
 */
package unnamed;

import android.widget.Toast;

import com.priravan.market.control.AppManager;
import com.priravan.market.model.DownloadInfo;
import com.priravan.market.model.InstalledAppInfo;
import com.azyx.R;

class DeltaPatchRunnable implements Runnable {

    final DownloadManager2 manager;
    final DownloadInfo info;

    DeltaPatchRunnable(final DownloadManager2 manager, final DownloadInfo info) {
        this.manager = manager;
        this.info = info;
    }

    @Override
    public void run() {
        // The cache and observers follow the database: they change only when the row keyed by this
        // aid was actually updated, so a missing record notifies nobody.
        if(manager.getDownloadDao().updateIntWithArgs(
                "download_state",
                9,
                "aid", new Object[]{info.getBytesDownloaded()}) >= 1) {
            manager.updateCache(info, 9, true, true);
            manager.notifyAppPackageDownloadState(new long[] { info.getBytesDownloaded() }, 9);
        }
        InstalledAppInfo installedInfo = AppManager.getInstance(manager.context).getInstalledAppInfo(info.getPackageName());
        // Null means the patch succeeded; any other value is stored as the error message together
        // with the current connection info.
        String decodePah = manager.twoWayDecode(installedInfo, info);
        if(decodePah != null){
            info.setSpeedLimit(7);
            info.addError(decodePah, NetworkMonitor.getInstance(manager.context).getConnectionInfo());
            manager.checkAccessableState(info);
            info.setState(4);
            if (manager.getDownloadDao().updateProgress(info, true) >= 1) {
                DownloadThreadDao.getInstance(manager.context).deleteByAid(info.getBytesDownloaded());
                manager.updateCache(info, 4,true,true);
                manager.notifyAppPackageDownloadState(new long[]{info.getBytesDownloaded()},4);
            }
            // Pause listeners and the cleared update flag are handled even when the state-4 write
            // changed no row.
            manager.notifyPaused(info,false);
            AppManager.getInstance(manager.context).setUpdateFlagFor(info.getBytesDownloaded(),false);
            MarketActivity.showToastInForeground(R.string.toast_delta_patch_failed,Toast.LENGTH_LONG);
        }else {
            manager.checkNoneLoopState(info);
            if(manager.getDownloadDao().updateIntWithArgs(
                    "download_state",
                    5,
                    "aid", new Object[]{info.getBytesDownloaded()}) >= 1) {
                manager.updateCache(info, 5, true, true);
                manager.notifyAppPackageDownloadState(new long[] { info.getBytesDownloaded() }, 5);
            }
            manager.notifyCreated(info, false);
            manager.checkNoneLoopState2(info);
        }

    }
}
