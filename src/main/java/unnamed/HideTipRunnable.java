/*
 * Removes the tab guide tip when run, 3000 ms after showGuideTip adds it.
 */
package unnamed;

class HideTipRunnable implements Runnable {
    final TabPagerAdapter2 page;

    HideTipRunnable(TabPagerAdapter2 page) {
        this.page = page;
    }
    @Override
    public void run() {
        page.hideGuideTip();
    }
}
