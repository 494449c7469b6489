/*
 * Callbacks for download events: creation, deletion and state change report batches of ids, while
 * progress reports bytes so far and the total for one id.
 */
package unnamed;

import com.priravan.market.model.DownloadInfo;

public interface DownloadListener {

    public void onDownloadCreated(DownloadInfo downloadInfo);

    public void onDownloadDeleted(long ids[]);

    public void onDownloadProgressed(long id, long soFar, long total);

    public void onDownloadStateChanged(long ids[], int state);
}
