/*
 * Click handler for the empty-state refresh button; it calls load() on the AppUpdateEmptyView that
 * created it.
 */
package unnamed;

import android.view.View;

/**
 * 刷新按钮监听器
 *
 */
class EmptyRefreshClickListener implements View.OnClickListener {

    /**
     * 外部类的引用
     */
    final AppUpdateEmptyView owner;

    /**
     * 构造函数
     *
     * @param main 外部类引用
     */
    EmptyRefreshClickListener(AppUpdateEmptyView main) {
        owner = main;

    }

    @Override
    public void onClick(View v) {
        owner.load();
    }
}
