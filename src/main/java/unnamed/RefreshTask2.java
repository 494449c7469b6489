package unnamed;

import android.os.Handler;

import com.priravan.market.model.DownloadInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

class RefreshTask2 implements Runnable {

    final Handler handler;
    final Set ids;
    final DownloadManager2 manager;
    final boolean notify;

    RefreshTask2(DownloadManager2 manager, Set ids, boolean notify, Handler handler) {
        this.manager = manager;
        this.ids = ids;
        this.notify = notify;
        this.handler = handler;
    }

    public void run() {
        DatabaseMigrator.migrateOldDatabases(this.manager.context);
        // If tryAcquire returns false, the scan is skipped and control goes straight to the
        // release call at the end.
        if (this.manager.tryAcquire()) {
            List downloads = this.manager.getAllDownloads();
            // A null download list ends the task early, after releasing the lock.
            if (downloads == null) {
                this.manager.release();
                return;
            }

            ArrayList suspendList = new ArrayList(downloads.size());
            ArrayList removedList = new ArrayList(downloads.size());
            HashSet suspendedIds = new HashSet();
            // observers is cleared so that it holds only aids found in state 1 during this scan.
            this.manager.observers.clear();

            Iterator iterator = downloads.iterator();

            // Suspend running and waiting downloads, collecting the ids to resume later
            scan:
            while (true) {
                DownloadInfo info;
                // This inner loop skips null entries; its exhausted-iterator branch does all the
                // batch work and then leaves the labelled loop.
                do {
                    if (!iterator.hasNext()) {
                        if (this.notify) {
                            // The set is posted only once the scan has finished, so it holds every
                            // id collected.
                            this.handler.post(new PostSetTask(this, suspendedIds));
                        }

                        int index;
                        if (suspendList.size() > 0) {
                            long[] ids = new long[suspendList.size()];

                            for (index = 0; index < ids.length; ++index) {
                                ids[index] = ((DownloadInfo) suspendList.get(index)).getBytesDownloaded();
                            }

                            // These entries were already set to state 3 in memory with false
                            // during the scan; after a successful write they are updated again
                            // with true and passed to notifyStateChanged with 1.
                            if (this.manager.getDownloadDao().updateIntWithArgs("download_state", 3, "aid", new Object[]{ids}) >= 0) {
                                Iterator suspendIterator = suspendList.iterator();

                                while (suspendIterator.hasNext()) {
                                    DownloadInfo suspended = (DownloadInfo) suspendIterator.next();
                                    this.manager.updateDownloadState(suspended, 3, true, true);
                                    this.manager.notifyStateChanged(suspended, 1, false);
                                }

                                this.manager.notifyBatchState(ids, 3);
                            }
                        }

                        // Only state-1 entries are in removedList, so only they have their queued
                        // task cancelled and their slot freed.
                        iterator = removedList.iterator();

                        while (iterator.hasNext()) {
                            info = (DownloadInfo) iterator.next();
                            DownloadTaskQueue.cancelTask(info.getBytesDownloaded());
                            this.manager.releaseSlot(info.getBytesDownloaded());
                        }

                        break scan;
                    }

                    info = (DownloadInfo) iterator.next();
                } while (info == null);

                int state = info.getState();
                // A state-1 entry goes into suspendList, removedList, suspendedIds and observers;
                // a state-2 entry goes only into suspendList and suspendedIds.
                if (1 == state) {
                    suspendList.add(info);
                    this.manager.updateDownloadState(info, 3, true, false);
                    removedList.add(info);
                    suspendedIds.add(info.getBytesDownloaded());
                    this.manager.observers.add(info.getBytesDownloaded());
                } else if (2 == state) {
                    suspendList.add(info);
                    this.manager.updateDownloadState(info, 3, true, false);
                    suspendedIds.add(info.getBytesDownloaded());
                } else {
                    // An entry already in state 3 is still reported as suspended when its aid is
                    // in the given ids; for example, ids {7} and an entry with aid 7 in state 3
                    // add 7 to suspendedIds.
                    if (this.ids != null && this.ids.contains(info.getBytesDownloaded()) && info.getState() == 3) {
                        suspendedIds.add(info.getBytesDownloaded());
                    }
                    // continue skips the log line, so only entries suspended by this scan are
                    // logged.
                    continue;
                }

                Logger.e(" suspend " + info.getBytesDownloaded() + "," + info.getPackageName());
            }
        }

        this.manager.release();
    }
}
