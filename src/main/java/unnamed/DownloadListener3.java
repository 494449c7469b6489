/*
 * Callbacks for each stage of a download, each receiving the DownloadInfo for the affected
 * package.
 */
package unnamed;

import com.priravan.market.model.DownloadInfo;

public interface DownloadListener3 {
    void onDownloadStart(DownloadInfo newapk);

    void onDownloadPause(DownloadInfo newapk);

    void onDownloadResume(DownloadInfo newapk);

    void onDownloadFinish(DownloadInfo newapk);

    void onDownloadFailed(DownloadInfo newapk);
}
