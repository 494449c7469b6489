package unnamed;

import com.priravan.market.model.AppInfo;

class ItemBindTask implements Runnable {

    final AppListAdapter adapter;

    final AppDownloadItem view;

    final Integer index;

    final int section;

    final AppInfo app;


    ItemBindTask(AppListAdapter adapter, AppDownloadItem view, Integer index, int section, AppInfo app) {
        this.adapter = adapter;
        this.view = view;
        this.index = index;
        this.section = section;
        this.app = app;
    }


    @Override
    public void run() {
        // The row state for this index is refreshed first. Then the primary text is set and the
        // adapter's bind hook runs for the app.
        view.refreshStateFor(index);
        view.setBottomInfo(adapter.getPrimaryText(section, app));

        adapter.onBindAppItem(view, app);
    }
}
