/*
 * Task run on SerialTaskExecutor when an app of file type 3 is started from its row. It updates
 * the stored access time for the app's aid and, when that call returns nonzero, reloads the
 * completed list and calls notifyDownloadChanged for that aid.
 */
package unnamed;

import com.priravan.market.model.AppInfo;

class ProgressSyncTask implements Runnable {
    final AppListAdapter outer;
    final AppInfo info;

    ProgressSyncTask(AppListAdapter appListAdapter, AppInfo appInfo) {
        this.outer = appListAdapter;
        info = appInfo;
    }

    @Override
    public void run() {
        BookshelfDao dao = BookshelfDao.getInstance(outer.getActivity());
        int ret = dao.updateAccessTime(info.getAid());
        if (ret != 0) {
            DownloadManager2.getInstance(outer.getActivity()).getCompletedList();
            DownloadManager2.getInstance(outer.context).notifyDownloadChanged(
                    info.getAid());
        }
    }
}
