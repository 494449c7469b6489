/*
 * Runnable that brings one recommended app item up to date. Nothing is done when the owner's
 * recommendManager is null; otherwise the item's button state follows tag and its size label is
 * rebuilt.
 */
package unnamed;

import android.os.Build;

import com.priravan.market.control.AppManager;
import com.priravan.market.model.AppInfo;

class DetailUpdateTask implements Runnable {
    final DownloadRecommendHolder owner;
    final RecommendAppItem detailView;
    final Integer tag;
    final MarketActivity appContext;
    final boolean refreshFlag;

    DetailUpdateTask(DownloadRecommendHolder owner, RecommendAppItem detailView, Integer tag, MarketActivity appContext, boolean refreshFlag) {
        this.owner = owner;
        this.detailView = detailView;
        this.tag = tag;
        this.appContext = appContext;
        this.refreshFlag = refreshFlag;
    }

    @Override
    public void run() {
        if (owner.recommendManager == null) {
            return;
        }
        detailView.updateButtonState(tag);
        // The size text comes from AppManager.getSizeText with the item's file size, app id and
        // package name. This needs the item's data to be an AppInfo.
        detailView.setSize(AppManager.getSizeText(appContext, ((AppInfo) detailView.getData()).getFileSize(), ((AppInfo) detailView.getData()).getAid(), ((AppInfo) detailView.getData()).getPackageName()));
        if (refreshFlag && Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
        }
    }
}
