/*
 * Takes daily-tab load results and passes them to the owner's dailyAdapter, doing nothing when
 * params, the adapter or the activity is missing.
 */
package unnamed;

import java.util.List;

class CategoryCallback implements EventSink {
    /**
     * 分组Adapter所属的父类
     */
    private final AppsTabPage owner;

    /**
     * 构造函数
     *
     * @param main 外部类的引用
     */
    CategoryCallback(AppsTabPage main) {
        owner = main;

    }

    @Override
    public void getCacheFilePrefix() {
    }

    public void onEvent(int eventId, Object... params) {

        if (params == null || owner.dailyAdapter == null || owner.getActivity() == null) {
            return;
        }

        // Two or more params update items and banner from the first two lists, one param updates
        // items only, and an empty array does nothing.
        if (params.length >= 2) {
            owner.dailyAdapter.updateItemsAndBanner((List) params[0], (List) params[1]);
        } else if (params.length >= 1) {
            owner.dailyAdapter.updateItems((List) params[0]);
        }
    }
}
