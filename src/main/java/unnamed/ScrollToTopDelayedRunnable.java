/*
 * Runnable that scrolls the host's scroll view vertically to the permission layout's top offset,
 * keeping the horizontal position at 0.
 */
package unnamed;

class ScrollToTopDelayedRunnable implements Runnable {
    final AppDetailIntroPage host;

    ScrollToTopDelayedRunnable(AppDetailIntroPage host) {
        this.host = host;
    }

    @Override
    public void run() {
        host.scrollView.scrollTo(0, host.permissionLayout.getTop());
    }
}
