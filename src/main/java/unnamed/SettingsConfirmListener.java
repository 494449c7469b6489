/*
 * Dialog button listener that clears the settings screen's cache data and then records SETTING
 * event 23 through BehaviorAnalyzer, whichever button was pressed.
 */
package unnamed;

import android.content.DialogInterface;

import com.priravan.market.ui.SettingsActivity;

public class SettingsConfirmListener implements DialogInterface.OnClickListener {

   final SettingsActivity activity;
   
   public SettingsConfirmListener(SettingsActivity activity) {
      this.activity = activity;
   }
   
   @Override
   public void onClick(DialogInterface dialog, int which) {
      SettingsActivity.clearCacheData(this.activity);
      BehaviorAnalyzer.getInstance(this.activity).recordEvent("SETTING", 
              23);
   }
}
