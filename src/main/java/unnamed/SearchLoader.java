/*
 * Runnable that requests download info with the single argument "1" and fills a fresh AppInfo. On
 * response 200 it posts an AppInfoOpener to start the download.
 */
package unnamed;

import com.priravan.market.model.AppInfo;
import com.priravan.market.ui.SearchActivity;
import com.azyx.R;

public class SearchLoader implements Runnable {
   final SearchActivity activity;
   
   public SearchLoader(SearchActivity activity) {
      this.activity = activity;
   }
   
   @Override
   public void run() {
      AppInfo _appInfo = new AppInfo();
      int response = new DownloadInfoRequest(this.activity)
              .setRequestArgs(new Object[]{"1"})
              .setResponseArgs(_appInfo)
              .execute();
      if(200 == response) {
         this.activity.post(new AppInfoOpener(this, _appInfo));
      } else if (CachedRequest.isFailureCode(response)) {
         // Duration 1 equals Toast.LENGTH_LONG. Codes that are neither 200 nor flagged as failures
         // by CachedRequest show nothing.
         this.activity.showToastSafe(R.string.search_voice_download_error, 1);
      }
   }
}
