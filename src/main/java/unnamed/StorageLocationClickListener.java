/*
 * Click listener for the storage location dialog. It stores location 0 for the default row or 1
 * for the internal row, updates the check boxes and path text, records an event, and then
 * dismisses all dialogs.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;

import com.priravan.market.ui.SettingsActivity;
import com.azyx.R;

public class StorageLocationClickListener implements View.OnClickListener {
   final SettingsActivity activity;
   final View defaultLayout;
   final ImageView[] checkBoxes;
   /**
    * Index 0 holds the path shown for the default location and index 1 the path for internal
    * storage, which may be null.
    */
   final String[] sdCardPaths;
   final View internalLayout;
   
   public StorageLocationClickListener(SettingsActivity activity,
           View defaultLayout, ImageView[] checkBoxes, String[] sdCardPaths,
           View internalLayout) {
      this.activity = activity;
      this.defaultLayout = defaultLayout;
      this.checkBoxes = checkBoxes;
      this.sdCardPaths = sdCardPaths;
      this.internalLayout = internalLayout;
   }
   
   @Override
   public void onClick(View v) {
      switch(v.getId()){
         case R.id.layout_storage_location_default:
         case R.id.check_storage_location_default:
            // A click while the default layout is disabled stores, shows and records nothing.
            if(this.defaultLayout.isEnabled()) {
                SettingsActivity.getSettingsManager(this.activity)
                    .setStorageLocation(0);
                SettingsActivity.updateStorageLocationChecks(this.activity,
                        this.checkBoxes, 0);
                // The shown text is the label, then sdCardPaths[0], then a fixed download
                // subfolder, joined without any separator inserted between them.
                SettingsActivity.getStoragePathText(this.activity).setText(
                    "SD\u5361\uff1a"
                    + sdCardPaths[0]
                    + "anzhi/download/");
                BehaviorAnalyzer.getInstance(this.activity).recordEvent("SETTING", 
                        26);
            }
          break;
        case R.id.layout_storage_location_internal:
        case R.id.check_storage_location_internal:
            if(this.internalLayout.isEnabled()) {
                SettingsActivity.getSettingsManager(this.activity).setStorageLocation(
                      1);
                SettingsActivity.updateStorageLocationChecks(this.activity, this.checkBoxes,
                    1);
                SettingsActivity.getStoragePathText(this.activity).setText(
                    "\u624b\u673a\uff1a" 
                    + ((sdCardPaths[1] != null) ? 
                     ((sdCardPaths[1]) + "anzhi/download/") : this.activity.getCacheDir().getAbsolutePath()));
            }
            // Event 25 is outside the enabled check, so it is recorded even when the internal
            // layout is disabled, unlike event 26 above.
            BehaviorAnalyzer.getInstance(this.activity).recordEvent("SETTING", 
                    25);
          break;
          default:
      }
      // Every click, including unknown ids, ends by dismissing all dialogs.
      this.activity.dismissAllDialogSafe();
   }
}
