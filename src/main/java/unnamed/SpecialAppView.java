/*
 * Banner row for an InstalledAppItem, built by createSpecialAppView; getPathId returns the
 * adapter's getColumnSpan for this row's position and the requested column.
 */
package unnamed;

import android.widget.AbsListView;

class SpecialAppView extends BannerItem {
    final AppListAdapter outer;
    final int position;

    SpecialAppView(AppListAdapter appListAdapter, MarketActivity activity, AbsListView absListView, InstalledAppItem appInfo, int position) {
        super(activity, absListView, appInfo);
        this.outer=appListAdapter;
        this.position=position;
    }

    @Override
    public int getPathId(int column) {
        return outer.getColumnSpan(position, column);
    }
}
