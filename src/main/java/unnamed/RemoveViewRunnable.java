/*
 * Removes a captured layout from the captured WindowManager when run, so a view added as a window
 * can be taken down later.
 */
package unnamed;

import android.view.WindowManager;
import android.widget.LinearLayout;

class RemoveViewRunnable implements Runnable {
	
	final MarketActivity activity;
	
	final WindowManager windowManager;
	
	final LinearLayout layout;

    RemoveViewRunnable(MarketActivity marketActivity, WindowManager windowManager2, LinearLayout linearLayout) {
		this.activity = marketActivity;
		this.windowManager = windowManager2;
		this.layout = linearLayout;
	}

    public void run() {
        this.windowManager.removeView(this.layout);
    }
}
