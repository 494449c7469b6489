/*
 * Captures a page type and page id at construction and later opens that page on the main activity,
 * passing a null intent.
 */
package unnamed;

import com.priravan.market.ui.MainActivity;

public class MainActivityShowDialogRunnable implements Runnable {
    final MainActivity activity;
    final int pageType;
    final int pageId;

    public MainActivityShowDialogRunnable(MainActivity activity, int pageType, int pageId) {
        this.activity = activity;
        this.pageType = pageType;
        this.pageId = pageId;
    }

    @Override
    public void run() {
        activity.showPageWithIntent(pageType, pageId, null);
    }
}
