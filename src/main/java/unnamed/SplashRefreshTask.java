package unnamed;

/**
 * Runnable that start hands to TaskExecutor; it only calls refresh.
 */
class SplashRefreshTask implements Runnable {

    final SplashManager splashManager;

    SplashRefreshTask(final SplashManager splashManager) {
        this.splashManager = splashManager;
    }

    @Override
    public void run() {
        splashManager.refresh();
    }

}
