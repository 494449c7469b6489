/*
 * Shows a tip about silent install that needs root, with only an exit button and an enable button.
 * Showing it clears the auto-install root tip preference. When the intent asks for a batch update,
 * onDestroy splits the visible update list. Entries whose download record is in state 5 go to a
 * root install task on the high-priority queue, and the rest are passed to batchDownload.
 */
package com.priravan.market.ui;

import android.os.Bundle;
import android.os.Message;

import com.priravan.market.control.AppManager;
import com.priravan.market.model.AppUpdateInfo;
import com.priravan.market.model.DownloadInfo;
import com.azyx.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppPrefs;
import unnamed.BatchUpdateTask;
import unnamed.DownloadManager2;
import unnamed.HighPriorityTaskQueue;
import unnamed.RootTipAppListener;
import unnamed.RootTipCloseListener;
import unnamed.RootTipRootListener;

public class MarketRootTipDialog extends DialogActivity {
    // 是否批量更新
    private boolean multiUpdate;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        multiUpdate = getIntent().getBooleanExtra("EXTRA_MULTI_UPDATE", false);

        getDialogView().setCancelable(true);
        getDialogView().setTitle(R.string.slient_installed);
        getDialogView().setMessage(getString(R.string.dlg_msg_auto_install_root));
        getDialogView().setCancelable(false);
        // The negative button is hidden, so the dialog closes through the exit control or the
        // positive button.
        getDialogView().setNegativeVisible(false);
        getDialogView().setExitVisible(true);

        getDialogView().setExitListener(new RootTipCloseListener(this));
        getDialogView().setPositiveText(R.string.on);
        getDialogView().setPositiveListener(new RootTipRootListener(this));

        // The preference is cleared each time the tip is shown, not only after the user answers.
        AppPrefs.getInstance(this).setAutoInstallTipsRoot(false);
    }

    /**
     * Overridden as a no-op, so messages sent to this dialog are ignored.
     */
    @Override
    protected void onHandleMessage(Message message) {
        // Empty
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs the pending task before the update lists are split.
        AppManager.getInstance(this).runPendingTask();
        if (multiUpdate) {
            List<AppUpdateInfo> rootUpdates = new ArrayList<AppUpdateInfo>();
            List<AppUpdateInfo> updates = AppManager.getInstance(this).getVisibleUpdateList(true);
            if (updates != null) {
                // Entries are removed in place, and i is decremented so the element that shifts
                // into slot i is still checked. For example, with [A, B, C] and A in state 5, A is
                // removed at i=0, i becomes -1 and then 0, and B is checked next.
                for (int i = 0; i < updates.size(); i++) {
                    AppUpdateInfo update = updates.get(i);
                    DownloadInfo download = DownloadManager2.getInstance(this).getDownloadById(
                            update.getAid());
                    if (download != null && download.getState() == 5) {
                        rootUpdates.add(update);
                        updates.remove(i);
                        i--;
                    }
                }
            }
            // 首先批量执行其他的更新
            if (updates != null && updates.size() > 0) {
                // The remaining updates are copied into a new list before being handed to
                // batchDownload.
                List<AppUpdateInfo> batchUpdates = new ArrayList<AppUpdateInfo>();
                batchUpdates.addAll(updates);

                // 主动触发批量更新
                DownloadManager2.getInstance(this).batchDownload(this, batchUpdates,
                        new RootTipAppListener(this), true);
            }
            // Called even when no entry qualified, so the root task may receive an empty list.
            installAppsAsRoot(rootUpdates);
        }
    }

    private void installAppsAsRoot(List<AppUpdateInfo> updates) {
        HighPriorityTaskQueue.execute(new BatchUpdateTask(this, updates));
    }
}
