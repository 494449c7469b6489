/*
 * Click listener that opens the details screen for the app behind a short-bar item, using the
 * DownloadButtonItem stored in the clicked view's tag.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.priravan.market.model.AppInfo;
import com.priravan.market.ui.AppDetailsActivity;
import com.priravan.market.ui.ShortBarActivity;

public class ShortBarItemClickListener implements View.OnClickListener {
   final ShortBarActivity activity;
   
   public ShortBarItemClickListener(ShortBarActivity activity) {
      this.activity = activity;
   }
   
   @Override
   public void onClick(View view) {
      Object tag = view.getTag();
      // Views without a DownloadButtonItem tag, or whose item holds no AppInfo, are ignored.
      if(tag != null && tag instanceof DownloadButtonItem) {
         DownloadButtonItem item = (DownloadButtonItem)tag;
         AppInfo app = (AppInfo)item.getData();
         if(app!= null) {
            Intent intent = new Intent(activity, 
                    AppDetailsActivity.class);
            // The intent carries data type 6, the AppInfo itself and a back-to-home flag. It is
            // started through ShortBarActivity.launchWithIntent, not startActivity.
            intent.putExtra("EXTRA_DATA_TYPE", 6);
            intent.putExtra("EXTRA_DATA", app);
            intent.putExtra("EXTRA_BACK2HOME", true);
            ShortBarActivity.launchWithIntent(activity, intent);
         }
      }
   }
}
