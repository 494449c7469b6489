/*
 * Posted by ProgressCallbackA; stores the event's second param as the page's config and then asks
 * the page to refresh.
 */
package unnamed;

class ProgressUpdateTask implements Runnable {
    /**
     * 事件参数
     */
    private final Object[] params;
    /**
     * 事件回调
     */
    private final ProgressCallbackA impl;

    /**
     * 构造函数
     *
     * @param myImpl:     事件回调
     * @param pageParams: 事件参数
     */
    ProgressUpdateTask(ProgressCallbackA myImpl, Object[] pageParams) {
        params = pageParams;
        impl = myImpl;
    }

    @Override
    public void run() {
        // Needs at least two params with a ConfigBase at index 1, or this line throws.
        ConfigBase config = (ConfigBase) params[1];
        impl.page.config = config;
        impl.page.postRefresh(true);
    }
};
