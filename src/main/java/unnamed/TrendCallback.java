/*
 * Takes category-tab results: on event 200 it sets categoryAdapter's header from the second param
 * and its items from the first, skipping null params, a missing activity or a missing adapter.
 */
package unnamed;

import java.util.List;

class TrendCallback implements EventSink {
    /**
     * 分组Adapter所属的父类
     */
    private final AppsTabPage owner;

    /**
     * 构造函数
     *
     * @param main 外部类的引用
     */
    TrendCallback(AppsTabPage main) {
        owner = main;

    }

    @Override
    public void getCacheFilePrefix() {
    }


    public void onEvent(int eventId, Object... params) {

        if (params == null || owner.getActivity() == null) {
            return;
        }

        if(200 == eventId){
            // Needs at least two params; fewer throws ArrayIndexOutOfBoundsException.
            List extraList = (List) params[0];
            List titleList = (List) params[1];
            if (owner.categoryAdapter != null) {
                owner.categoryAdapter.setHeader(titleList);
                owner.categoryAdapter.updateItems(extraList);
            }
        }
    }
};
