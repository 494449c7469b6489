/*
 * Decides whether to show an automatic-install tip. On a rooted device, with no forced market
 * update pending and no prompt-all request, it opens MarketRootTipDialog if the root-tip
 * preference is on, and otherwise may show the auto-install tip. On an unrooted device only the
 * auto-install tip is considered.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.priravan.market.control.AppManager;
import com.priravan.market.model.MarketUpdateInfo;
import com.priravan.market.ui.MarketRootTipDialog;

class RootTipRunnable implements Runnable {
    final DownloadManager2 outer;
    final boolean isPromptAll;
    final MarketActivity activity;

    RootTipRunnable(DownloadManager2 outer, boolean isPromptAll, MarketActivity activity) {
        this.outer = outer;
        this.isPromptAll = isPromptAll;
        this.activity = activity;
    }

    @Override
    public void run() {
        // i stays 1 only when a forced market update is pending; every tip below needs it to be 0.
        int i = 1;
        if (outer.isRooted()) {
            MarketUpdateInfo updateInfo = AppManager.getInstance(outer.context).getMarketUpdate();
            if (updateInfo == null || !updateInfo.isForceUpdate()) {
                i = 0;
            }
            if ((!isPromptAll) && (i == 0) && (AppPrefs.getInstance(outer.context).isAutoInstallTipsRoot())) {
                MarketActivity tipActivity;
                // A live passed-in activity is preferred, then the current activity. With neither,
                // the dialog starts from outer.context with FLAG_ACTIVITY_NEW_TASK, and a launch
                // failure is only logged.
                if ((activity != null) && (!activity.isFinishing())) {
                    tipActivity = activity;
                } else {
                    tipActivity = MarketActivity.getCurrentActivity();
                }
                if (tipActivity == null) {
                    try {
                        Intent intent = new Intent(outer.context, MarketRootTipDialog.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        outer.context.startActivity(intent);
                    } catch (Throwable e) {
                        Logger.error(e);
                    }
                } else {
                    tipActivity.startActivity(new Intent(tipActivity, MarketRootTipDialog.class));
                }
            } else if ((DeviceInfo.isSupported()) && (!isPromptAll) && (!TaskPointManager.initialized) && (AppPrefs.getInstance(outer.context).isAutoInstallServerSwitch()) && (i == 0)) {
                DownloadManager2.showAutoInstallTip(outer, activity);
            }
        } else {
            MarketUpdateInfo updateInfo = AppManager.getInstance(outer.context).getMarketUpdate();
            // j repeats the forced-update test for the unrooted case and is 0 unless a forced
            // update is pending.
            int j = updateInfo == null || !updateInfo.isForceUpdate() ? 0 : i;
            if ((DeviceInfo.isSupported()) && (!isPromptAll) && (!TaskPointManager.initialized) && (AppPrefs.getInstance(outer.context).isAutoInstallServerSwitch()) && (j == 0))
                DownloadManager2.showAutoInstallTip(outer, activity);
        }
    }
}
