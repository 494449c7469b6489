/*
 * Posted by refreshByPackageWithProgress when it runs, this task re-binds one app row: it
 * refreshes the row state for the given progress, which is null when it comes from
 * refreshByPackage, resets the bottom text from getPrimaryText, then calls onBindAppItem.
 */
package unnamed;

import com.priravan.market.model.AppInfo;

class AppBindTask implements Runnable {
    final AppListAdapter outer;
    final AppDownloadItem itemView;
    final Integer progress;
    final int position;
    final AppInfo appInfo;

    AppBindTask(AppListAdapter appListAdapter, AppDownloadItem appItem, Integer progress, int position, AppInfo appInfo) {
        outer=appListAdapter;
        itemView=appItem;
        this.progress=progress;
        this.position=position;
        this.appInfo=appInfo;
    }

    @Override
    public void run() {
        itemView.refreshStateFor(progress);
        itemView.setBottomInfo(outer.getPrimaryText(position, appInfo));
        outer.onBindAppItem(itemView, appInfo);
    }
}
