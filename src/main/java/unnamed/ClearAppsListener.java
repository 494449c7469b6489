/*
 * When its dialog button is clicked, hands the update list to AppManager.checkUpdates and then
 * continues through DownloadManager2.proceedDownload with the stored state and completion
 * runnable.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;

import com.priravan.market.control.AppManager;

import java.util.List;

class ClearAppsListener implements DialogInterface.OnClickListener {
    final DownloadManager2 outer;
    final MarketActivity activity;
    final List updates;
    final int state;
    final Runnable onDone;

    ClearAppsListener(DownloadManager2 outer, MarketActivity activity, List updates, int state, Runnable onDone) {
        this.outer = outer;
        this.activity = activity;
        this.updates = updates;
        this.state = state;
        this.onDone = onDone;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The updates are handed over before the download proceeds.
        AppManager.getInstance(activity).checkUpdates(updates);
        DownloadManager2.proceedDownload(outer, activity, state, onDone);
    }
}
