/*
 * Static hooks for changes in external storage. After a mount or unmount, refreshStorage
 * recomputes the storage paths. releaseStorage pauses every unfinished download whose checked path
 * lies on external storage, and then pauses everything in DownloadCache.
 */
package unnamed;

import android.content.Context;

import com.priravan.market.model.DownloadInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps the market's files in step with the external storage as it comes and goes.
 */
public class StorageCleaner {

    /**
     * Picks the storage root and the directories again after a mount or an unmount.
     */
    public static void refreshStorage(Context context) {
        AppStorage.initStorage(context);
    }

    /**
     * The external storage went away: the downloads writing to it are paused, the silent ones
     * too, so no file is left open on it.
     */
    public static void releaseStorage(Context context) {
        DownloadManager2 manager = DownloadManager2.getInstance(context);
        List onStorage = new ArrayList();
        // The matching downloads are collected first and then paused in one batch call.
        Iterator iterator = manager.getUnfinishedDownloads().iterator();
        while (iterator.hasNext()) {
            DownloadInfo info = (DownloadInfo) iterator.next();
            if (AppStorage.isInExternalStorage(info.getIconUrl())) {
                onStorage.add(info);
            }
        }
        manager.pauseDownloads(onStorage);
        // pauseAll applies to the whole cache, not only to downloads on external storage.
        DownloadCache.getInstance(context).pauseAll();
    }
}
