/*
 * Runnable that deletes cache files through the settings activity and reports the outcome by
 * sending message 9 on success or 10 on failure.
 */
package unnamed;

import com.priravan.market.ui.SettingsActivity;

public class SettingsStateSender implements Runnable {
   final SettingsActivity activity;
   
   public SettingsStateSender(SettingsActivity activity) {
      this.activity = activity;
   }
   
   @Override
   public void run() {
      if(this.activity.deleteCacheFiles()) {
         this.activity.sendMessage(9);
      } else {
         this.activity.sendMessage(10);
      }
   }
   
}
