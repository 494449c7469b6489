/*
 * Redraws one recommended item on the activity thread after a download or install event. It sets
 * the item's button state from the given status and its size text from AppManager. When
 * notifyAdapter is set it also refreshes the host list's adapter, but only on releases below Ice
 * Cream Sandwich. It does nothing if the widget has no list holder.
 */
package unnamed;

import android.os.Build;

import com.priravan.market.control.AppManager;
import com.priravan.market.model.AppInfo;

class ProgressUpdateRunnable
    implements Runnable
{
	
    ProgressUpdateRunnable(DownloadRecommendWidget widget, RecommendAppItem item, Integer state, MarketActivity activity, boolean notify)
      {
        super();
        this.owner = widget;
        this.itemView = item;
        progress = state;
        context = activity;
        notifyAdapter = notify;
      }
      @Override
      public void run()
      {
          if(owner.listHolder != null)
          {
              itemView.updateButtonState(progress);
              itemView.setSize(AppManager.getSizeText(context,
              ((AppInfo)itemView.getData()).getFileSize(), ((AppInfo)itemView.getData()).getAid(), ((AppInfo)itemView.getData()).getPackageName()));
              if(!notifyAdapter || Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
                  return;
              owner.listHolder.getHost2().notifyDataSetChanged();
          }
      }
    final DownloadRecommendWidget owner;
    final RecommendAppItem itemView;
    /**
     * Holds a download status passed from onDownloadStateChanged, not a percentage. It is null for
     * events that carry no status.
     */
    final Integer progress;
    final MarketActivity context;
    final boolean notifyAdapter;
}
