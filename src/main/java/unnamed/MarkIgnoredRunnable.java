/*
 * Runs on HighPriorityTaskQueue after onResult moves an app into the ignored group. It wraps that
 * one AppUpdateInfo in a list and passes the list to AppManager.checkUpdates.
 */
package unnamed;

import android.content.Context;

import com.priravan.market.control.AppManager;
import com.priravan.market.model.AppUpdateInfo;

import java.util.ArrayList;
import java.util.List;

class MarkIgnoredRunnable implements Runnable {
    final UpdateListAdapter owner;
    final AppUpdateInfo info;

    MarkIgnoredRunnable(UpdateListAdapter owner, AppUpdateInfo info) {
        this.owner = owner;
        this.info = info;
    }

    @Override
    public void run() {
        ArrayList list = new ArrayList();
        list.add(info);
        AppManager.getInstance(owner.getContext()).checkUpdates(list);
    }
}
