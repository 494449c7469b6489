/*
 * Refreshes one recommended app item as a Runnable. It returns early when the owner's
 * recommendManager is null; otherwise it updates the item's button from tag and sets its size
 * text.
 */
package unnamed;

import android.os.Build;

import com.priravan.market.control.AppManager;
import com.priravan.market.model.AppInfo;

class DetailRefreshTask implements Runnable {
    final DownloadRecommendHolder owner;
    final RecommendAppItem detailView;
    final Integer tag;
    final MarketActivity appContext;
    final boolean refreshFlag;

    DetailRefreshTask(DownloadRecommendHolder owner, RecommendAppItem detailView, Integer tag, MarketActivity appContext, boolean refreshFlag) {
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
        // AppManager.getSizeText builds the text from the file size, app id and package name. The
        // item's data must be an AppInfo, or the casts fail.
        detailView.setSize(AppManager.getSizeText(appContext, ((AppInfo) detailView.getData()).getFileSize(), ((AppInfo) detailView.getData()).getAid(), ((AppInfo) detailView.getData()).getPackageName()));
        if (refreshFlag && Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
        }
    }
}
