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
        // i and j stay 1 only when self-update info exists and is forced; a forced update
        // suppresses both tips.
        int i = 1;
        if (outer.isRooted()) {
            MarketUpdateInfo localMarketUpdateInfo1 = AppManager.getInstance(outer.context).getMarketUpdate();
            if (localMarketUpdateInfo1 == null || !localMarketUpdateInfo1.isForceUpdate()) {
                i = 0;
            }
            // On a rooted device, the root tip takes precedence. The auto-install tip is
            // considered only when the root tip's conditions fail.
            if ((!isPromptAll) && (i == 0) && (AppPrefs.getInstance(outer.context).isAutoInstallTipsRoot())) {
                MarketActivity localMarketActivity;
                // A finishing activity is not used; the current activity is tried instead.
                if ((activity != null) && (!activity.isFinishing())) {
                    localMarketActivity = activity;
                } else {
                    localMarketActivity = MarketActivity.getCurrentActivity();
                }
                // With no activity, the tip is started from outer.context, and any failure there
                // is logged rather than thrown.
                if (localMarketActivity == null) {
                    try {
                        Intent localIntent = new Intent(outer.context, MarketRootTipDialog.class);
                        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        outer.context.startActivity(localIntent);
                    } catch (Throwable localThrowable) {
                        Logger.error(localThrowable);
                    }
                } else {
                    localMarketActivity.startActivity(new Intent(localMarketActivity, MarketRootTipDialog.class));
                }
            } else if ((DeviceInfo.isSupported()) && (!isPromptAll) && (!TaskPointManager.initialized) && (AppPrefs.getInstance(outer.context).isAutoInstallServerSwitch()) && (i == 0)) {
                DownloadManager2.showAutoInstallTip(outer, activity);
            }
        } else {
            // The non-rooted path applies the same auto-install conditions, without the root tip.
            MarketUpdateInfo localMarketUpdateInfo2 = AppManager.getInstance(outer.context).getMarketUpdate();
            int j = localMarketUpdateInfo2 == null || !localMarketUpdateInfo2.isForceUpdate() ? 0 : i;
            if ((DeviceInfo.isSupported()) && (!isPromptAll) && (!TaskPointManager.initialized) && (AppPrefs.getInstance(outer.context).isAutoInstallServerSwitch()) && (j == 0))
                DownloadManager2.showAutoInstallTip(outer, activity);
        }
    }
}
