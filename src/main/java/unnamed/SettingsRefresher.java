/*
 * Runnable that asks SettingsActivity to refresh the root install state of the activity it was
 * built with.
 */
package unnamed;

import com.priravan.market.ui.SettingsActivity;

public class SettingsRefresher implements Runnable {
   final SettingsActivity activity;

   public SettingsRefresher(SettingsActivity activity) {
      this.activity = activity;
   }
   
   @Override
   public void run() {
     SettingsActivity.refreshRootInstallState(this.activity);
   }
}
