/*
 * Runs on HighPriorityTaskQueue from submitDownloads. It collects the aid of each AppUpdateInfo in
 * the given list and passes those ids to checkInstalledSignatures with true.
 */
package unnamed;

import com.priravan.market.model.AppUpdateInfo;

import java.util.ArrayList;
import java.util.List;

class SubmitDownloadsRunnable implements Runnable {
    final UpdateListAdapter owner;
    final List items;

    SubmitDownloadsRunnable(UpdateListAdapter owner, List items) {
        this.owner = owner;
        this.items = items;
    }

    @Override
    public void run() {
        ArrayList appList = new ArrayList();
        // An empty list still results in the call, with an empty id list.
        for (int i = 0; i < items.size(); i++) {
            AppUpdateInfo appUpdateInfo = (AppUpdateInfo) items.get(i);
            appList.add(appUpdateInfo.getAid());
        }
        DownloadManager2.getInstance(owner.getContext()).checkInstalledSignatures(owner.getContext(),
                appList, true);
    }
}
