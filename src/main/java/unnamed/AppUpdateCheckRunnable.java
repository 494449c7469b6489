/*
 * Runnable that asks the AppManager singleton for a market update from the settings screen. It
 * passes true, null, and the activity's handler as the three arguments.
 */
package unnamed;

import android.content.Context;

import com.priravan.market.control.AppManager;
import com.priravan.market.ui.SettingsActivity;

public class AppUpdateCheckRunnable implements Runnable{ 
   final SettingsActivity activity;
   
   public AppUpdateCheckRunnable(SettingsActivity activity) {
      this.activity = activity;
   }
   
   @Override
   public void run() {
      AppManager.getInstance(this.activity)
          .handleMarketUpdate(true, null, this.activity.handler);
   }
}
