/*
 * Runnable that reads the current download state of the page's app from DownloadManager2 and hands
 * it, along with initProgress, to the host's applyDownloadState.
 */
package unnamed;

import android.content.Context;

class RefreshStateRunnable implements Runnable {
    final AppDetailIntroPage host;
    final boolean initProgress;

    RefreshStateRunnable(AppDetailIntroPage host, boolean initProgress) {
        this.host = host;
        this.initProgress = initProgress;
    }

    @Override
    public void run() {
        // Both the app info and the details activity are needed to look up the state, so without
        // either it returns early.
        if (host.getInfo() == null || host.getDetailsActivity() == null) {
            return;
        }
        long appId = host.getInfo().getAid();
        // The state is kept as an Integer and is passed on as is, without unboxing.
        Integer downloadState = DownloadManager2.getInstance(host.getDetailsActivity()).getDownloadState(appId);
        Logger.info(">>>> refreshState initProgress:" + initProgress + " downloadState:" + downloadState + " appId:" + appId);
        host.applyDownloadState(downloadState, initProgress);
    }
}
