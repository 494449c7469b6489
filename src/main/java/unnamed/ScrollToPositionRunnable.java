/*
 * Runnable that scrolls the settings scroll view vertically to the download settings layout's top
 * plus the zero flow layout's top, keeping x at 0.
 */
package unnamed;

import android.widget.ScrollView;

import com.priravan.market.ui.SettingsActivity;

public class ScrollToPositionRunnable implements Runnable {
   final SettingsActivity activity;
   
   public ScrollToPositionRunnable(SettingsActivity activity) {
      this.activity = activity;
   }
   
   @Override
   public void run() {
      ScrollView scollView = SettingsActivity.getScrollView(this.activity);
      scollView.scrollTo(0,
        SettingsActivity.getDownloadSetLayout(this.activity).getTop() + 
        SettingsActivity.getZeroFlowLayout(this.activity).getTop());
   }
}
