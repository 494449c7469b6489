/*
 * Background loader that requests recommended apps with arguments 0 and 30 into the activity's
 * full app list. It copies the first batch into the displayed list and posts a ShortBarRefresher.
 */
package unnamed;

import com.priravan.market.ui.ShortBarActivity;

public class ShortBarLoader implements Runnable {
   final ShortBarActivity activity;
   
   public ShortBarLoader(ShortBarActivity activity) {
      this.activity = activity;
   }
   
   @Override
   public void run() {
      int responseStatus = new DesktopRecommendRequest(this.activity)
                                  .setRequestArgs(0, 30)
                                  .setResponseArgs(ShortBarActivity.getAllApps(this.activity))
                                  .execute();
      // Nothing happens unless the request returns 200 and at least four apps arrived, which keeps
      // the subList end of 4 within the list.
      if(200 == responseStatus 
              && ShortBarActivity.getAllApps(this.activity).size() >= 4){
         // The copied range runs from the current index up to 4; with a current index of 0 that is
         // apps 0 to 3, and the index is then set to 4.
         ShortBarActivity.getDisplayedApps(this.activity).addAll(
             ShortBarActivity.getAllApps(this.activity).subList(
                 ShortBarActivity.getCurrentIndex(this.activity),
                 4
                )
             );
         ShortBarActivity.setCurrentIndex(this.activity, 4);
         this.activity.post(new ShortBarRefresher(this));
      }
   }
}
