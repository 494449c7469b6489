/*
 * Runs on HighPriorityTaskQueue after onOpClick state 12 moves an app back out of the ignored
 * group. It hands that single AppUpdateInfo to AppManager.removeUpdates.
 */
package unnamed;

import android.content.Context;

import com.priravan.market.control.AppManager;
import com.priravan.market.model.AppUpdateInfo;

import java.util.ArrayList;

class UnignoreRunnable implements Runnable {
    final UpdateListAdapter owner;
    final AppUpdateInfo info;

    UnignoreRunnable(UpdateListAdapter owner, AppUpdateInfo info) {
        this.owner = owner;
        this.info = info;
    }

    @Override
    public void run() {
        ArrayList l = new ArrayList();
        l.add(info);
        AppManager.getInstance(owner.getContext()).removeUpdates(l);
    }
}
