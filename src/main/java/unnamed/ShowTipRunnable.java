package unnamed;

/**
 * Posted from handleScroll to show the tab guide tip 500 ms later.
 */
class ShowTipRunnable implements Runnable {

    final TabPagerAdapter2 page;

    ShowTipRunnable(TabPagerAdapter2 page) {
        this.page = page;
    }

    @Override
    public void run() {
        page.showGuideTip();
    }
}
