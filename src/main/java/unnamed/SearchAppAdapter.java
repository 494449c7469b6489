/*
 * List adapter for search results that fetches pages from one of two protocols and renders hit
 * items with a synopsis in their own row type. In search mode pages come from
 * SearchRecommendProtocol; otherwise they come from SearchFuzzyProtocol with the query text and
 * sort type. reload() sets tagPending so that only the next fetch uses a tagged session path. Type
 * 10 rows are HitItem holders bound here with a highlighted title, rating and size text, while
 * other types go to AppListAdapter. Clicks set hasInstalled, which together with searchMode picks
 * the ids returned by getStatId and getExtraViewType.
 */
package unnamed;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.priravan.market.control.AppManager;
import com.priravan.market.model.AppInfo;
import com.priravan.market.ui.SearchActivity;
import com.azyx.R;

import java.util.List;

public class SearchAppAdapter extends AppListAdapter {

   final SearchActivity activity;
   /**
    * Set by reload(). The next fetch appends an extra segment to the session id path and clears the
    * flag, so only the first request after a reset carries it.
    */
   private boolean tagPending = false;
   /**
    * Fixed at construction; true switches fetching to the recommend protocol, turns
    * recommendations off and selects the search-mode ids.
    */
   private boolean searchMode = false;
   /**
    * Set by onOpClick and onItemClick when the touched item is a hit item; read only by the id
    * choices outside search mode.
    */
   private boolean hasInstalled = false;
   /**
    * Passed unchanged to the fuzzy protocol; search mode does not read it.
    */
   private int sortType;
   
   public SearchAppAdapter(SearchActivity activity,
           MarketActivity newContext, List<Object> dataList,
           ListView listView, int sortType, boolean searchMode) {
      super(newContext, dataList, listView);
      this.activity = activity;
      this.sortType = sortType;
      this.searchMode = searchMode;
   }
   
   
   @Override
   protected boolean isRecommendEnabled() {
      // Recommendations are shown only outside search mode.
      return !this.searchMode;
   }
   
   @Override
   protected int getExtraViewTypeCount() {
      // Adds one type to the superclass count, for the HitItem rows given type 10.
      return super.getExtraViewTypeCount() + 1;
   }
   
   @Override
   protected int getCustomViewType(int position) {
      Object dataObject = this.getItem(position);
      int type = -1;
      // Check order: anything that is not an AppInfo gets 3. A hit item with a non-empty synopsis
      // gets 10 before its own type is looked at. Otherwise types 3 and 4 map to themselves, and
      // anything else is logged and left to the superclass. Example: a hit item with an empty
      // synopsis and type 4 gets 4.
      if(!(dataObject instanceof AppInfo)) {
         type = 3;
      } else {
         AppInfo info = (AppInfo)dataObject;
         if(info.isHitItem() && !StringUtils.isEmpty(info.getHitItemSynopsis())) {
            type = 10;
         } else {
            switch(info.getType()) {
               case 3:
                  type = 3;
                  break;
               case 4:
                  type = 4;
                  break;
               default:
                  Logger.logError(" can not find any type correspond to the data, please declare in the appropriate adapter");
                  type = super.getCustomViewType(position);
            }
         }
      }
      return type;
   }

   @Override
   protected ItemHost createHolder(int position, ItemHost convertView) {
      ItemHost cardItem = null;
      int type = this.getCustomViewType(position);
      // Only type 10 rows are built here; every other type is delegated to AppListAdapter.
      if(type == 10) {
         Object dataObject = this.getItem(position);
         if(!(dataObject instanceof AppInfo)) {
            cardItem = null;
         } else {
            AppInfo appInfo = (AppInfo)dataObject;
            HitItem appItem = null;
            // A recycled HitItem just receives the new data; the listener is set only on a newly
            // created HitItem.
            if(convertView instanceof HitItem) {
               appItem = (HitItem)convertView;
               cardItem = appItem;
               appItem.setData(appInfo);
            } else {
               appItem = new HitItem(this.getActivity(), this, appInfo);
               cardItem = appItem;
               appItem.setListener(this);
            }
            // Index and fields are set on both paths, so a recycled view shows the current
            // position's data.
            appItem.setIndex(position);
            this.bindAppItem(position, appInfo, appItem);
         }
      } else {
         cardItem = super.createHolder(position, convertView);
      }
      return cardItem;
   }

   @Override
   public void onProgress(int index, int type, String extra, boolean digest) {
      // All arguments are ignored; any progress event redraws the whole list.
      this.refreshAdapter();
   }
   
   public void onDownloadStateChanged(long[] aids, int state) {
      super.onDownloadStateChanged(aids, state);
      // A change for exactly one app id also refreshes the matching HitItem rows; batches rely on
      // the superclass alone.
      if(aids.length == 1) {
         this.refreshByAppId(aids[0]);
      }
   }
   
   private void refreshByAppId(long aid) {
      try {
         // hasFooter yields the list of current item holders here; one DownloadStateUpdater is
         // posted for each HitItem whose app id matches.
         List<ItemHost> cardItems = this.hasFooter();
         for(int i = 0; i < cardItems.size(); ++i) {
            ItemHost cardItem = cardItems.get(i);
            if(cardItem instanceof HitItem) {
               HitItem appItem = (HitItem)cardItem;
               AppInfo info = (AppInfo)appItem.getData();
               if(aid == info.getAid()) {
                  this.getActivity().post(new DownloadStateUpdater(this, info, appItem));
               }
            }
         }
      } catch(IndexOutOfBoundsException x) {
         Logger.logException(x);
      }
   }
   
   private void bindAppItem(int index, AppInfo data, HitItem appItem) {
      appItem.setTitle(this.getTitleText(index, data));
      Float progress = this.getRating(index, data);
      // The rating is shown only when getRating returns a value.
      if(progress != null) {
         appItem.setRating(progress);
         appItem.setRatingVisible(true);
      } else {
         appItem.setRatingVisible(false);
      }
      this.bindAppStatus(data, appItem);
      appItem.setSynopsis(data.getHitItemSynopsis());
   }
   
   void bindAppStatus(AppInfo data, HitItem appItem) {
      // Size text is built by AppManager from file size, app id and package name. A null result
      // hides the size field, so a recycled row does not keep its old text.
      CharSequence size = AppManager.getSizeText(this.getActivity(), 
              data.getFileSize(), 
              data.getAid(), 
              data.getPackageName());
      if(size != null) {
         appItem.setSizeText(size);
         appItem.setSizeVisible(true);
      } else {
         appItem.setSizeVisible(false);
      }
   }

   /**
    * Loads skip and pageSize into results and returns the request's response code.
    */
   @Override
   protected int fetchItems(List results, List bannerResults,
           int skip, int pageSize) {
      int result = 0;
      // searchMode picks the protocol; both use the session id as path and honour the one-shot
      // tag.
      if(this.searchMode){
         SearchRecommendProtocol protocol = 
                 new SearchRecommendProtocol(this.activity);
         // The first request after reload() has a tagged path.
         if(this.tagPending) {
            // Each protocol appends its own suffix. The flag is cleared before execute runs, so a
            // failed first request does not resend the tag.
            String path = SearchActivity.getSessionId(this.activity) + ",6422533";
            protocol.setPath(path);
            this.tagPending = false;
         } else {
            protocol.setPath(SearchActivity.getSessionId(this.activity));
         }
         // The response code from execute is what this method returns, unchanged.
         int response = protocol
              .setRequestArgs(skip, pageSize)
              .setResponseArgs(results)
              .execute();
         result = response;
      } else {
         SearchFuzzyProtocol fuzzyProtocol = 
                 new SearchFuzzyProtocol(this.activity);
          if(this.tagPending) {
             String path = SearchActivity.getSessionId(this.activity) + ",6356997";
             fuzzyProtocol.setPath(path);
             this.tagPending = false;
          } else {
             fuzzyProtocol.setPath(SearchActivity.getSessionId(this.activity));
          }
         // After skip and pageSize, the fuzzy request adds the current query text, a fixed string
         // argument and the sort type.
         int response = fuzzyProtocol.setRequestArgs(skip, pageSize,
                 SearchActivity.getQueryText(this.activity),
                 "1234",
                 this.sortType)
              .setResponseArgs(results)
              .execute();
         result = response;
      }
    
      return result;
   }
   
   @Override
   protected void reload() {
      // Set before super.reload() so the flag is already in place for the next fetchItems call.
      this.tagPending = true;
      super.reload();
   }
   
   protected CharSequence getTitleText(int position, AppInfo data) {
      String titleString  = data.getAppName();
      // Matching ignores case because both strings are upper-cased, and only the first occurrence
      // is colored. Example: name Map Tools with last word map gives index 0 and a span over
      // characters 0 to 3.
      int index = titleString.toUpperCase()
              .indexOf(SearchActivity.getLastSearchWord().toUpperCase());
      SpannableString title = new SpannableString(titleString);
      if(index != -1){
         ForegroundColorSpan colorSpan = new ForegroundColorSpan(
                 this.activity.getThemeColor(R.color.search_query_keywords));
         title.setSpan(colorSpan, index, index + SearchActivity.getLastSearchWord().length(), 
                 Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      }
      return title;
   }
   
   @Override
   public void onOpClick(AppItemBase holder) {
      // Cleared on every operation click, so a holder that is not a hit AppDownloadItem leaves it
      // false.
      this.hasInstalled = false;
      // Only an AppDownloadItem whose data is a hit item sets the flag, and it is set before
      // delegating to super.onOpClick.
      if(holder instanceof AppDownloadItem) {
         AppDownloadItem itemView = (AppDownloadItem)holder;
         AppInfo info = (AppInfo)itemView.getData();
         if(info.isHitItem()){
            this.hasInstalled = true;
         }
      }
      super.onOpClick(holder);
   }
   
   @Override
   public void onItemClick(AdapterView parent, View view, int position, long id) {
      try {
         // position indexes getItems directly. A non-AppInfo item throws ClassCastException, which
         // is logged and leaves hasInstalled at its previous value.
         AppInfo info = (AppInfo)this.getItems().get(position);
         if(info != null && info.isHitItem()) {
            this.hasInstalled = true;
         } else {
           this.hasInstalled = false;
         }
      } catch(Exception x) {
         Logger.logException(x);
      }
      super.onItemClick(parent, view, position, id);
   }
   
   @Override
   protected int getStatId() {
      // Search mode always returns its own id; otherwise the id depends on whether the last
      // touched item was a hit item.
      return this.searchMode ? 
              6422529 
            : (this.hasInstalled ? 
                      6356998 
                    : 6356993);
   }
   
   @Override
   protected int getExtraViewType(int position) {
      int viewType = 0;
      // Only positions 0, 5 and 8 map to ids, chosen the same way as getStatId; every other
      // position returns 0. Example: position 5 outside search mode with no hit click gives
      // 6356995.
      switch(position) {
         case 0:
            viewType = this.searchMode ? 
                    6422530
                  : (this.hasInstalled ? 
                   6356999 
                 : 6356994);
            break;
         case 5:
            viewType = this.searchMode ? 
                    6422531 
                  : (this.hasInstalled ? 
                            6357000 
                          : 6356995);
            break;
         case 8:
            viewType = this.searchMode ? 
                    6422532 
                  : (this.hasInstalled ? 
                            6357001 
                          : 6356996);
      }
      
      return viewType;
   }
   
   @Override
   protected CharSequence getPrimaryText(int position, AppInfo data) {
      // Primary text is the same size text used for hit rows; secondary text is always null.
      return AppManager.getSizeText(this.getActivity(), 
              data.getFileSize(), 
              data.getAid(), 
              data.getPackageName());
   }
   
   @Override
   protected CharSequence getSecondaryText(int position, AppInfo data) {
      return null;
   }
}
