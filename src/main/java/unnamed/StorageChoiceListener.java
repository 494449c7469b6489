/*
 * Click listener for the install-location dialog. The clicked row or its status icon selects
 * default (0), SD card (1) or internal (2). The choice is stored in the settings manager and shown
 * in the check icons.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;

import com.priravan.market.ui.SettingsActivity;
import com.azyx.R;

public class StorageChoiceListener implements View.OnClickListener {
   final SettingsActivity activity;
   final ImageView[] views;
   
   public StorageChoiceListener(SettingsActivity activity, ImageView[] views) {
      this.activity = activity;
      this.views = views;
   }
   
   @Override
   public void onClick(View v) {
      switch(v.getId()) {
         case R.id.layout_default:
         case R.id.status_default:
            SettingsActivity.getSettingsManager(this.activity).setInstallLocation(0);
            SettingsActivity.updateInstallLocationChecks(this.activity, views, 0);
            break;
         case R.id.layout_sdcard:
         case R.id.status_sd:
            SettingsActivity.getSettingsManager(this.activity).setInstallLocation(1);
            SettingsActivity.updateInstallLocationChecks(this.activity, views, 1);
            // Only the SD card and internal choices record an event, 18 and 17 respectively; the
            // default choice records none.
            BehaviorAnalyzer.getInstance(this.activity).recordEvent("SETTING", 
                    18);
            break;
         case R.id.layout_internal:
         case R.id.status_internal:
            SettingsActivity.getSettingsManager(this.activity).setInstallLocation(2);
            SettingsActivity.updateInstallLocationChecks(this.activity, views, 2);
            BehaviorAnalyzer.getInstance(this.activity).recordEvent("SETTING", 
                    17);
            break;
         // Unknown ids change nothing, but the steps after the switch still run.
         default:
      }
      
      // The location shown is read back from the settings manager, not taken from the case value,
      // so it matches what was stored. Every click then ends by dismissing all dialogs.
      SettingsActivity.updateInstalledLocation(this.activity, 
              SettingsActivity.getSettingsManager(this.activity)
              .getInstallLocation());
      this.activity.dismissAllDialogSafe();
   }
}
