/*
 * Download-button holder for short-bar items that overrides only the extra state it reports for
 * positions 0 and 5.
 */
package unnamed;

import com.priravan.market.model.AppInfo;
import com.priravan.market.ui.ShortBarActivity;

public class ShortBarItemHolder extends DownloadButtonItem {

   final ShortBarActivity activity;
   
   public ShortBarItemHolder(ShortBarActivity activity,
           MarketActivity activityContext, AppInfo data,
           int index) {
      super(activityContext, data, index);
      this.activity = activity;
   }
   
   @Override
   protected int getExtraState(int position) {
      // Positions 0 and 5 replace the superclass value with fixed codes, and every other position
      // keeps it. Example: position 3 returns super.getExtraState(3).
      int state = super.getExtraState(position);
      switch (position) {
         case 0:
            state = 33685506;
            break;
         case 5:
            state = 33685507;
            break;
         default:
            break;
      }
      return state;
   }
   
}
