/*
 * Runnable that updates one download button's status for the given position. It does this only
 * while ShortBarActivity reports a non-null change-other layout, and otherwise does nothing.
 */
package unnamed;

import com.priravan.market.ui.ShortBarActivity;

public class ShortBarUpdater implements Runnable {
   final ShortBarActivity activity;
   final DownloadButtonItem item;
   final Integer position;
   
   public ShortBarUpdater(ShortBarActivity activity, DownloadButtonItem item, Integer position) {
      this.activity = activity;
      this.item = item;
      this.position = position;
   }
   
   @Override
   public void run() {
      if(ShortBarActivity.getChangeOtherLayout(this.activity) != null){
         this.item.updateStatus(this.position);
      }
   }
}
