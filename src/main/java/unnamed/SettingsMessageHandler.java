/*
 * Handler for update-check results on the settings screen. It first dismisses the update dialog
 * when it exists and is showing. Then, if the message carries an object, it shows a toast.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.priravan.market.ui.SettingsActivity;
import com.azyx.R;

public class SettingsMessageHandler extends Handler {

   final SettingsActivity activity;
   
   public SettingsMessageHandler(SettingsActivity activity) {
      super();
      this.activity = activity;
   }
   
   @Override
   public void handleMessage(Message msg) {
     if(null != SettingsActivity.getUpdateDialog(this.activity) && 
         SettingsActivity.getUpdateDialog(this.activity).isShowing()) {
         SettingsActivity.getUpdateDialog(this.activity).dismissSafely();
     }
     
     if(msg.obj != null) {
         // msg.obj must be an Integer response code: a failure code gives the retry toast, and any
         // other code gives the no-update toast.
         if(CachedRequest.isFailureCode(((Integer)msg.obj).intValue()))  {
             this.activity.showToastSafe(this.activity.getThemeString(R.string.network_retry), 0);
         } else {
             this.activity.showToastSafe(this.activity.getThemeString(R.string.toast_no_update), 0);
         }
     }
  }
}
