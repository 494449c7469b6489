/*
 * On event id 200, posts a ProgressRefreshTask through the details activity, which ends in
 * refreshSameAuthor; the params are not used, and other ids or a missing activity are ignored.
 */
package unnamed;

class ProgressCallbackB implements EventSink {
    /**
     * 外部类的引用
     */
    final AppDetailIntroPage page;

    /**
     * 构造函数
     *
     * @param page Page
     */
    ProgressCallbackB(AppDetailIntroPage page) {
        this.page = page;
    }

    @Override
    public void onEvent(int eventId,
                        Object... params) {
        if (eventId == 200) {
            if (page.getDetailsActivity() != null) {
                page.getDetailsActivity().post(new ProgressRefreshTask(this));
            }
        }
    }

    @Override
    public void getCacheFilePrefix() {
    }
};
