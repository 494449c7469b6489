package unnamed;

import com.priravan.market.model.DownloadInfo;

/**
 * Receives download creation, deletion, progress and state changes by id.
 */
public interface DownloadListener {

    public void onDownloadCreated(DownloadInfo downloadInfo);

    public void onDownloadDeleted(long id[]);

    public void onDownloadProgressed(long id, long p, long p1);

    public void onDownloadStateChanged(long id[], int i);
}
