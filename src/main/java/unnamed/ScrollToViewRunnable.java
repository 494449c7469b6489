/*
 * Runnable that scrolls the settings scroll view to the given view's top edge, which getTop
 * measures against the view's parent, with x fixed at 0.
 */
package unnamed;

import android.view.View;
import android.widget.ScrollView;

import com.priravan.market.ui.SettingsActivity;

public class ScrollToViewRunnable implements Runnable {
   final SettingsActivity activity;
   final View view;
   
   public ScrollToViewRunnable(SettingsActivity activity, View view) {
      this.activity = activity;
      this.view = view;
   }
   
   @Override
   public void run() {
      ScrollView scollView = SettingsActivity.getScrollView(this.activity);
      scollView.scrollTo(0, view.getTop());
   }
}
