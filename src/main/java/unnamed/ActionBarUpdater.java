/*
 * Runnable that switches the installed-apps screen between its app list and its no-content view,
 * based on whether any app groups are loaded. It also enables or greys out action-bar item 1 with
 * matching label color and pulldown icon.
 */
package unnamed;

import android.view.View;

import com.priravan.market.ui.AppInstalledActivity;
import com.azyx.R;

public class ActionBarUpdater implements Runnable {
    final AppInstalledActivity activity;

    public ActionBarUpdater(AppInstalledActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // A null group list and an empty one are handled alike: both show the no-content view and
        // disable item 1.
        if ((AppInstalledActivity.getAppGroups(activity) != null) && (AppInstalledActivity.getAppGroups(activity).size() > 0)) {
            AppInstalledActivity.getNoContentView(activity).setVisibility(View.GONE);
            AppInstalledActivity.getListView(activity).setVisibility(View.VISIBLE);
            // The list and empty views change visibility even when there is no action bar view;
            // only the item styling is skipped.
            if (activity.getActionBarView() != null) {
                AppInstalledActivity.getMenuBuilder(activity).getItemView(1).setLabelColor(activity.getThemeColor(R.color.txt_action_bar));
                AppInstalledActivity.getMenuBuilder(activity).getItemView(1).setIcon(activity.getThemeDrawable(R.drawable.ic_ab_pulldown));
                activity.getActionBarView().setItemEnabled(1, true);
            }
        } else {
            AppInstalledActivity.getNoContentView(activity).setVisibility(View.VISIBLE);
            AppInstalledActivity.getListView(activity).setVisibility(View.GONE);
            if (activity.getActionBarView() != null) {
                activity.getActionBarView().getItemView(1).setLabelColor(activity.getThemeColor(R.color.txt_action_bar_unenable));
                activity.getActionBarView().getItemView(1).setIcon(activity.getThemeDrawable(R.drawable.ic_ab_pulldown_normal));
                activity.getActionBarView().setItemEnabled(1, false);
            }
        }
    }
}
