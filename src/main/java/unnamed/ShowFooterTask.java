/*
 * Makes the update activity's header view show its no-content view, and does nothing while the
 * activity has no header view.
 */
package unnamed;

import com.priravan.market.ui.AppUpdateActivity;

public class ShowFooterTask implements Runnable {
    /**
     * 外部类的引用
     */
    private final AppUpdateActivity activity;

    /**
     * 构造函数
     */
    public ShowFooterTask(AppUpdateActivity myActivity) {
        activity = myActivity;
    }


    @Override
    public void run() {
        if (AppUpdateActivity.getHeaderView(activity) != null) {
            AppUpdateActivity.getHeaderView(activity).showNoContentView();
        }
    }
}
