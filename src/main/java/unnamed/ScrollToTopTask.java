/*
 * Reads permissionLayout.getTop() only when run, so posting it after layout scrolls to the
 * laid-out offset rather than 0.
 */
package unnamed;

/**
 * 把ScrollView的内容滚动到permissionLayout的顶部位置
 */
class ScrollToTopTask implements Runnable {
    final AppDetailIntroPage page;

    ScrollToTopTask(AppDetailIntroPage page) {
        this.page = page;
    }

    public void run() {
        page.scrollView.scrollTo(0, page.permissionLayout.getTop());
    }
}
