/*
 * Dialog click handler. If a MainActivity instance exists, it hands shortcut creation to
 * SerialTaskExecutor, then always continues with afterDownloadRequest and the stored promptAll.
 */
package unnamed;

import android.content.DialogInterface;

import com.priravan.market.ui.MainActivity;

class UpdateConfirmListener implements DialogInterface.OnClickListener {
    final DownloadManager2 outer;
    final MarketActivity activity;
    final boolean promptAll;

    UpdateConfirmListener(DownloadManager2 outer, MarketActivity activity, boolean promptAll) {
        this.outer = outer;
        this.activity = activity;
        this.promptAll = promptAll;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (MainActivity.getInstanceSync() != null)
            SerialTaskExecutor.execute(new MarketRefreshRunnable(this));
        DownloadManager2.afterDownloadRequest(outer, activity, promptAll);
    }
}
