/*
 * Back-button callback that simply finishes the settings activity.
 */
package unnamed;

import com.priravan.market.ui.SettingsActivity;

public class SettingsFinishCallback implements  OnBackClickListener {
   final SettingsActivity activity;
   
   public SettingsFinishCallback(SettingsActivity activity) {
      this.activity = activity;
   }
   
   @Override
   public void onBackClick() {
      this.activity.finish();
   }
}
