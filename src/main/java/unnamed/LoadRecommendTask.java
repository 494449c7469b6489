/*
 * Background job that fills DownloadRecommendWidget.recommendResult and then shows or hides the
 * widget. doInBackground asks the server for pages of ten apps. It keeps each app that is not
 * installed at that version, not already downloading and not already kept. onSuccess passes
 * control to onResultReady, which builds the widget and registers its listeners when four or more
 * apps were kept.
 */
package unnamed;

import android.content.Context;

import com.priravan.market.control.AppManager;
import com.priravan.market.model.AppInfo;

import java.util.Iterator;
import java.util.List;
import android.view.View;

class LoadRecommendTask extends CancellableTask
{
      LoadRecommendTask(DownloadRecommendWidget widget, String category, BaseListItem holder)
      {
        super();
        owner = widget;
        categoryKey = category;
        listHolder = holder;
      }

      @Override
      protected void onSuccess(Object result)
      {
        onResultReady((Void)result);
      }

      @Override
      protected void onProgress(Object values[])
      {
        onProgressValues((Void[])values);
      }

      @Override
      protected boolean validateArgs(Object... args)
      {
        return false;
      }

      @Override
      protected Object doInBackground()
      {
        return loadRecommendList();
      }

      protected Void loadRecommendList()
      {
          MarketActivity context = (MarketActivity)owner.contextRef.get();
          if(context != null)
          {
              // Clearing first means a repeated load starts from an empty list.
              owner.recommendResult.getRecommList().clear();
              int count = 0;
              // Fetches pages of 10 until at least 4 new apps are collected, at most 10 pages
              do
              {
                  if(count >= 10)
                      break;
                  DownloadRecommInfo pageResult = new DownloadRecommInfo();
                  DownloadRecommendRequest2 request = new DownloadRecommendRequest2(context);
                  request.setPath(categoryKey);
                  // The offset is count times 10, so page 0 asks for items 0 to 9 and page 2 for
                  // items 20 to 29. Any status other than 200 ends paging and keeps what has been
                  // collected. Tips are overwritten by each successful page, so the last page's
                  // tips win.
                  if(request.setRequestArgs(Long.valueOf(owner.appId), owner.packageName, Integer.valueOf(count * 10), Integer.valueOf(10)).setResponseArgs(pageResult).execute() == 200)
                  {
                      owner.recommendResult.setTips(pageResult.getTips());
                  } else
                  {
                      break;
                  }
                  List list = pageResult.getRecommList();
                  
                  for(int i = 0; i < list.size(); i++) 
                  {
                      AppInfo appInfo = (AppInfo)list.get(i);
                      boolean match = AppManager.getInstance(context).hasVersion(appInfo.getPackageName(), appInfo.getVersionCode(), true);
                      boolean download = DownloadManager2.getInstance(context).getDownloadById(appInfo.getAid()) != null;

                      // Example: if a page brings three apps, one installed at that version and
                      // one already kept from an earlier page, only the third is added.
                      if(!match && !download && isNewApp(owner.recommendResult.getRecommList(), appInfo))
                      {
                          owner.recommendResult.getRecommList().add(appInfo);
                      }
                  }
                  if(owner.recommendResult.getRecommList().size() >= 4)
                      break;
                  count++;
              } while(true);
          }
          return null;
      }

      /**
       * A linear search by app id that returns true when no kept entry has the same aid.
       */
      private boolean isNewApp(List list, AppInfo appInfo)
      {
          Iterator iterator = list.iterator();
          AppInfo existing;
          do
          {
              if(!iterator.hasNext())
                  return true;
              existing = (AppInfo)iterator.next();
          } while(existing.getAid() != appInfo.getAid());
          return false;
      }

      protected void onResultReady(Void result)
      {
          List list = owner.recommendResult.getRecommList();
          // Fewer than four apps counts as no result: the widget is hidden and
          // the list item is collapsed.
          if(list != null && list.size() >= 4)
          {
              // Items are built before the callback and the listener registration, so event
              // refreshes find item views to update.
              owner.initRecommendWidget();
              if(owner.recommendCallback != null)
                  owner.recommendCallback.onRecommendLoaded(owner.recommendResult);
              owner.registerListeners();
          } else
          {
              owner.setVisibility(View.GONE);
              listHolder.collapse(false);
          }
      }

      protected void onProgressValues(Void... values)
      {
      }

      final DownloadRecommendWidget owner;
      final String categoryKey;
      final BaseListItem listHolder;
}
