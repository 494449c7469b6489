/*
 * Turns fullscreen off on the activity, then requests a layout pass on its root so that view sizes
 * are measured again.
 */
package unnamed;

import com.priravan.market.ui.MainActivity;

public class LayoutRefresher implements Runnable {
    final MainActivity activity;

    public LayoutRefresher(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        MainActivity.setFullscreen(this.activity, false);
        this.activity.getRootLayout().requestLayout();
    }
}
