/*
 * Runnable that opens AboutActivity from the settings screen. It uses an explicit intent with no
 * extras or flags and starts it through the settings activity itself.
 */
package unnamed;

import android.content.Intent;

import com.priravan.market.ui.AboutActivity;
import com.priravan.market.ui.SettingsActivity;

public class OpenAboutRunnable implements Runnable {

   final SettingsActivity activity;
   
   public OpenAboutRunnable(SettingsActivity activity) {
      this.activity = activity;
   }
   
   @Override
   public void run() {
     Intent intent = new Intent();
     intent.setClass(this.activity, AboutActivity.class);
     this.activity.startActivity(intent);
   }
}
