/*
 * On event id 200, posts a ProgressReloadTask through the details activity, which ends in
 * refreshAlsoDownload; the params are not used, and other ids or a missing activity are ignored.
 */
package unnamed;

class ProgressCallbackC implements EventSink {
    /**
     * 外部类的引用
     */
    final AppDetailIntroPage page;

    /**
     * 构造函数
     *
     * @param page Page
     */
    ProgressCallbackC(AppDetailIntroPage page) {
        this.page = page;
    }

    @Override
    public void onEvent(int eventId,
                        Object... params) {
        if (eventId == 200) {
            if (page.getDetailsActivity() != null) {
                page.getDetailsActivity().post(new ProgressReloadTask(this));
            }
        }
    }

    @Override
    public void getCacheFilePrefix() {
    }
};
