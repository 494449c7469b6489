/*
 * Collects values from the visible app updates whose download records are paused in state 5, and
 * hands them to the download manager's installed-signature check.
 */
package unnamed;

import com.priravan.market.control.AppManager;
import com.priravan.market.model.AppUpdateInfo;
import com.priravan.market.model.DownloadInfo;
import com.priravan.market.ui.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class MainActivityDownloadRunnable implements Runnable {
    final MainActivity activity;

    public MainActivityDownloadRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        List<AppUpdateInfo> updateInfos = AppManager.getInstance(activity)
                .getVisibleUpdates();
        // A null update list skips the check entirely; an empty one still calls it with an empty
        // list.
        if (updateInfos != null) {
            // 显示的列表和已下载的安装包的签名比对
            List<Long> downloadingIds = new ArrayList<Long>();
            for (int i = 0; i < updateInfos.size(); i++) {
                AppUpdateInfo updateInfoTemp = updateInfos.get(i);
                DownloadInfo downloadInfo = DownloadManager2.getInstance(
                        activity).getDownloadById(updateInfoTemp.getAid());

                // Updates with no download record under their aid are skipped.
                if (null == downloadInfo) {
                    continue;
                }

                if (downloadInfo.getState() == 5
                        && downloadInfo.isPaused()) {
                    // The value added is the record's getBytesDownloaded result.
                    downloadingIds.add(downloadInfo.getBytesDownloaded());
                }
            }
            DownloadManager2.getInstance(activity).checkInstalledSignatures(
                    activity, downloadingIds, true);
        }
    }

}
