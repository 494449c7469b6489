/*
 * Updates only the size text of one recommended item through AppManager.getSizeText, using its
 * AppInfo's file size, app id and package name. refreshItemStatus posts one of these per item to
 * the activity.
 */
package unnamed;

import com.priravan.market.control.AppManager;
import com.priravan.market.model.AppInfo;

class RefreshAppStatusRunnable
    implements Runnable
{
      RefreshAppStatusRunnable(DownloadRecommendWidget widget, RecommendAppItem item, MarketActivity activity)
      {
        super();
        owner = widget;
        itemView = item;
        context = activity;
      }
      @Override
      public void run()
      {
          itemView.setSize(AppManager.getSizeText(context, 
                  ((AppInfo)itemView.getData()).getFileSize(), ((AppInfo)itemView.getData()).getAid(), ((AppInfo)itemView.getData()).getPackageName()));
      }
      
    final DownloadRecommendWidget owner;
    final RecommendAppItem itemView;
    final MarketActivity context;
}
