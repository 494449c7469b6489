/*
 * Click listener that passes the install location currently held by the settings manager back to
 * SettingsActivity.updateInstalledLocation.
 */
package unnamed;

import android.view.View;

import com.priravan.market.ui.SettingsActivity;

public class SettingsToggleListener implements View.OnClickListener {
   final SettingsActivity activity;
   
   public SettingsToggleListener(SettingsActivity activity) {
      this.activity = activity;
   }
   
   @Override
   public void onClick(View v) {
      SettingsActivity.updateInstalledLocation(this.activity, 
              SettingsActivity.getSettingsManager(this.activity)
              .getInstallLocation());
   }
}
