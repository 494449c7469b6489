/*
 * Posted by onTabSelected; when run, it hides the guide cover unless the tab is the guide page,
 * then calls onTabSettled with the same index.
 */
package unnamed;

class TabSelectedRunnable implements Runnable {
    final TabPagerAdapter2 page;
    final int tabIndex;

    TabSelectedRunnable(TabPagerAdapter2 page, int tabIndex) {
        this.page = page;
        this.tabIndex = tabIndex;
    }

    @Override
    public void run() {
        page.hideGuideCover(tabIndex);
        page.onTabSettled(tabIndex);
    }
}
