/*
 * On event id 200, posts a ProgressUpdateTask carrying the event params through the details
 * activity; other event ids, and events that arrive while no details activity exists, are ignored.
 */
package unnamed;

class ProgressCallbackA implements EventSink {
    /**
     * 外部类的引用
     */
    final AppDetailIntroPage page;

    ProgressCallbackA(AppDetailIntroPage myPage) {
        page = myPage;
    }

    @Override
    public void onEvent(int eventId, Object... params) {
        if (eventId == 200) {
            if (page.getDetailsActivity() != null) {
                page.getDetailsActivity().post(new ProgressUpdateTask(this, params));
            }
        }
    }

    @Override
    public void getCacheFilePrefix() {
    }
};
