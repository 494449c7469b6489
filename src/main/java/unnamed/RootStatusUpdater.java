/*
 * Runnable that shows the outcome of a root attempt on the settings root switch. The rooted flag
 * it was built with picks the on or off theme drawable and a success or failure toast.
 */
package unnamed;

import android.widget.Toast;

import com.priravan.market.ui.SettingsActivity;
import com.azyx.R;

public class RootStatusUpdater implements Runnable {
   final SettingsActivity activity;
   final boolean rooted;
   
   public RootStatusUpdater(SettingsActivity activity, boolean rooted) {
      this.activity = activity;
      this.rooted = rooted;
   }
   
   @Override
   public void run() {
     // In both cases the animation and foreground image are cleared first, so only the background
     // drawable set below shows the state.
     SettingsActivity.getRootQuickSwitch(this.activity).clearAnimation();
     SettingsActivity.getRootQuickSwitch(this.activity).setImageDrawable(null);
     if(this.rooted) {
         SettingsActivity.getRootQuickSwitch(this.activity).setBackgroundDrawable(
               this.activity.getThemeDrawable(R.drawable.settings_switch_on));
         // Only on success is a SETTING event recorded and the installed location view refreshed.
         BehaviorAnalyzer.getInstance(this.activity)
             .recordEvent("SETTING", 2);
         this.activity.showToastSafe(R.string.toast_root_successful, Toast.LENGTH_SHORT);
         SettingsActivity.refreshInstalledLocationView(this.activity);
     } else {
         SettingsActivity.getRootQuickSwitch(this.activity).setBackgroundDrawable(
               this.activity.getThemeDrawable(R.drawable.settings_switch_off));
         this.activity.showToastSafe(R.string.toast_root_failed, Toast.LENGTH_SHORT);
     }
  }
}
