/*
 * Runnable that moves the host's scroll view to x 0 and to y equal to the permission layout's top.
 */
package unnamed;

class ScrollToTopRunnable implements Runnable {
    final AppDetailIntroPage host;

    ScrollToTopRunnable(AppDetailIntroPage host) {
        this.host = host;
    }

    @Override
    public void run() {
        host.scrollView.scrollTo(0, host.permissionLayout.getTop());
    }
}
