package unnamed;

import com.priravan.market.model.DownloadInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

class ResumeAllTask implements Runnable {

    final Set ids;
    final DownloadManager2 manager;

    ResumeAllTask(DownloadManager2 manager, Set ids) {
        this.manager = manager;
        this.ids = ids;
    }

    public void run() {

        // release is called only inside this branch, so when tryAcquire fails the task returns
        // without calling it.
        if (this.manager.tryAcquire()) {
            Logger.info("Get Lock...");
            List list = this.manager.getAllDownloads();
            if (list == null) {
                this.manager.release();
                return;
            }

            List installList = new ArrayList(4);
            ArrayList resumeList = new ArrayList(list.size());

            int index;
            DownloadInfo info;
            int resumeResult;
            // Move previously running downloads to the end so they are handled first below
            for (index = 0; index < this.manager.observers.size(); ++index) {
                info = this.manager.getDownloadById(((Long) this.manager.observers.get(index)).longValue());
                // Aids in observers whose entry is not in the list are ignored.
                if (list.contains(info)) {
                    list.remove(info);
                    list.add(info);
                }
            }

            // observers is emptied once its order has been applied, so the next run reorders
            // nothing until a refresh fills it again.
            this.manager.observers.clear();

            for (index = list.size() - 1; index >= 0; --index) {
                info = (DownloadInfo) list.get(index);
                if (info != null && 3 == info.getState() && this.ids.contains(info.getBytesDownloaded())) {
                    Logger.e(" resume " + info.getBytesDownloaded() + "," + info.getPackageName());
                    // The flag argument is true when the thread count is 0 or 5, and the count is
                    // passed too; a count of 5 gives (true, 5) and a count of 2 gives (false, 2).
                    resumeResult = this.manager.resumeDownloadState(info.getBytesDownloaded(), info.getThreadCount() == 0 || info.getThreadCount() == 5, info.getThreadCount());
                    if (resumeResult != 0) {
                        int state;
                        if (resumeResult == 1) {
                            installList.add(info);
                            state = 1;
                        } else {
                            resumeList.add(info);
                            state = 2;
                        }

                        // The in-memory state is set here with false, and again with true once the
                        // matching database update below succeeds.
                        this.manager.updateDownloadState(info, state, true, false);
                        this.manager.notifyInstallState(info, 1, false);
                    }
                }
            }

            long[] ids = new long[installList.size()];
            String[] keys = new String[installList.size()];

            for (index = 0; index < ids.length; ++index) {
                ids[index] = ((DownloadInfo) installList.get(index)).getBytesDownloaded();
                keys[index] = ((DownloadInfo) installList.get(index)).getFilePath()
                        + ";" + ((DownloadInfo) installList.get(index)).getPriority2();
            }

            if (this.manager.getDownloadDao().updateIntWithArgs("download_state", 1, "aid", new Object[]{ids}) >= 0) {
                Iterator iterator = installList.iterator();

                while (iterator.hasNext()) {
                    DownloadInfo installInfo = (DownloadInfo) iterator.next();
                    this.manager.updateDownloadState(installInfo, 1, true, true);
                    this.manager.processDownload(installInfo, false, false);
                }

                this.manager.notifyBatchState(ids, 1);
            } else {
                // When the state-1 write fails, the collected install ids are passed to
                // cancelByIds instead.
                this.manager.cancelByIds(ids);
            }

            // The arrays are rebuilt for the resume list, so its update and notification carry
            // only its own ids.
            ids = new long[resumeList.size()];
            keys = new String[resumeList.size()];

            for (index = 0; index < ids.length; ++index) {
                ids[index] = ((DownloadInfo) resumeList.get(index)).getBytesDownloaded();
                keys[index] = ((DownloadInfo) resumeList.get(index)).getFilePath()
                        + ";" + ((DownloadInfo) resumeList.get(index)).getPriority2();
            }

            if (this.manager.getDownloadDao().updateIntWithArgs("download_state", 2, "aid", new Object[]{ids}) >= 0) {
                Iterator resumeIterator = resumeList.iterator();

                while (resumeIterator.hasNext()) {
                    DownloadInfo resumeInfo = (DownloadInfo) resumeIterator.next();
                    this.manager.updateDownloadState(resumeInfo, 2, true, true);
                }

                this.manager.notifyBatchState(ids, 2);
            }

            // Releases the lock taken by the successful tryAcquire above.
            this.manager.release();
        }
    }
}
