/*
 * Runnable that only calls AppManager.getThemes; the return value is discarded here.
 */
package unnamed;

import com.priravan.market.control.AppManager;

/**
 * Loads the theme list off the main thread.
 */
public class ThemeRefreshTask implements Runnable {

    final AppManager manager;

    public ThemeRefreshTask(AppManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        manager.getThemes();
    }
}
