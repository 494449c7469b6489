package unnamed;

import com.priravan.market.model.AppInfo;

/**
 * Runs only when a holder is present and it has no recommend widget yet. It then marks the app
 * as type 4 (a row with the recommend widget) and attaches a recommend info.
 */
class ItemUpdateTask implements Runnable {

    final AppListAdapter adapter;

    final AppItemBase holder;

    final AppInfo app;

    final long time;


    ItemUpdateTask(AppListAdapter adapter, AppItemBase holder, AppInfo app, long time) {
        this.adapter = adapter;
        this.holder = holder;
        this.app = app;
        this.time = time;
    }


    @Override
    public void run() {
        if(holder != null && !holder.hasRecommendWidget()) {
            app.setType(4);

            DownloadRecommInfo info = new DownloadRecommInfo();
            // The task's time value is stored as the recommend info's aid.
            info.setAid(time);
            info.setPkgName(app.getPackageName());
            app.setStatusInfo(info);
            adapter.notifyDataSetChanged();

            // A zero bannerHeight means no banner height is known, so 50 dp converted to pixels is
            // used instead.
            if (adapter.bannerHeight == 0) {
                holder.setRecommendHeight(adapter.getActivity().dip2px(50.0F));
            } else {
                holder.setRecommendHeight(adapter.bannerHeight, 0);
            }
        }
    }
}
