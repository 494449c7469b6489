/*
 * Switches the update activity's header view to its offline state view with the given drawable; it
 * does nothing while the activity has no header view.
 */
package unnamed;

import android.graphics.drawable.Drawable;

import com.priravan.market.ui.AppUpdateActivity;

public class OfflineViewTask implements Runnable {
    /**
     * 外部类的引用
     */
    private final AppUpdateActivity activity;

    private final Drawable drawable;

    /**
     * 构造函数
     */
    public OfflineViewTask(AppUpdateActivity myActivity, Drawable d) {
        activity = myActivity;
        drawable = d;
    }


    @Override
    public void run() {
        if (AppUpdateActivity.getHeaderView(activity) != null) {
            AppUpdateActivity.getHeaderView(activity).showStateView(ViewType.TypeOfflineView, drawable);
        }
    }
}
