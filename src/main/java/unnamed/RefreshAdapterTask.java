/*
 * Calls load() on the update activity's header view, skipping the call while no header view
 * exists.
 */
package unnamed;

import com.priravan.market.ui.AppUpdateActivity;

public class RefreshAdapterTask implements Runnable {
    /**
     * 外部类的引用
     */
    private final AppUpdateActivity activity;

    /**
     * 构造函数
     */
    public RefreshAdapterTask(AppUpdateActivity myActivity) {
        activity = myActivity;
    }


    @Override
    public void run() {
        if (AppUpdateActivity.getHeaderView(activity) != null) {
            AppUpdateActivity.getHeaderView(activity).load();
        }

    }
}
