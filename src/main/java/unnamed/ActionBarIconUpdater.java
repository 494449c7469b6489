/*
 * Runnable that relabels action-bar item 1 with the sort menu entry at the activity's default
 * index for item 1, then schedules a refresh of the activity.
 */
package unnamed;

import com.priravan.market.ui.AppInstalledActivity;

public class ActionBarIconUpdater implements Runnable {
    final AppInstalledActivity activity;

    public ActionBarIconUpdater(AppInstalledActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Without an action bar view, nothing is relabelled and no refresh is scheduled.
        if(activity.getActionBarView() != null)
        {
            activity.getActionBarView().getItemView(1).setLabel(AppInstalledActivity.getSortMenuItems(activity)[activity.getDefaultIndex(1)]);
            AppInstalledActivity.scheduleRefreshOf(activity);
        }
    }
}
