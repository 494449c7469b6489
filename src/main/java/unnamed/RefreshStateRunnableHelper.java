/*
 * An event sink that, on code 200, posts a RefreshStateRunnable with true through the page's
 * details activity.
 */
package unnamed;

/**
 * Listener of the detail page's request: once the detail data has arrived, the page's download
 * state and buttons are refreshed from it.
 */
class RefreshStateRunnableHelper implements EventSink {
    final AppDetailIntroPage page;

    RefreshStateRunnableHelper(AppDetailIntroPage page) {
        this.page = page;
    }

    @Override
    public void onEvent(int code, Object... args) {
        // Other codes post nothing. So does a page whose details activity is null.
        if (code == 200 && page.getDetailsActivity() != null) {
            page.getDetailsActivity().post(new RefreshStateRunnable(page, true));
        }
    }
}
