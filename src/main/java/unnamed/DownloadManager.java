/*
 * Process-wide singleton that remembers DownloadInfo entries in a map and starts a DownloadTask
 * the first time an entry's key is added. Entries are keyed by the value of getBytesDownloaded,
 * and getDownload and removeDownload look them up by a long key.
 */
package unnamed;

import android.content.Context;

import com.priravan.market.model.DownloadInfo;

import java.util.HashMap;
import java.util.Map;

public class DownloadManager {
    private Context context;
    private int count;
    private Map downloads = new HashMap();
    private static DownloadManager instance;
    
    /**
     * Only the context from the first getInstance call is kept; contexts passed to later calls are
     * ignored.
     */
    private DownloadManager(Context context) {
        count = 0;
        this.context = context;
    }
    
    public static synchronized DownloadManager getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadManager(context);
        }
        
        return instance;
    }

    public void addDownload(DownloadInfo appDownloadEntry) {
        synchronized (this.downloads) {
            // A key already present is skipped, so a second add with the same key starts no task
            // and keeps the first entry.
            if (!this.downloads.containsKey(appDownloadEntry.getBytesDownloaded())) {
                downloads.put(appDownloadEntry.getBytesDownloaded(), appDownloadEntry);
                new DownloadTask(DownloadManager2.getInstance(context), context, appDownloadEntry).start();
            }
        }
    }

    public DownloadInfo getDownload(long pkgId) {
        return (DownloadInfo) downloads.get(pkgId);
    }

    public void removeDownload(long downloadId) {
        synchronized (downloads) {
            downloads.remove(downloadId);
        }
    }
}
