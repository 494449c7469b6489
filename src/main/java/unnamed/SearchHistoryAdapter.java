/*
 * Adapter that shows saved search words as SearchHistoryItem rows and starts a new search when one
 * is clicked. It loads nothing itself: fetchItems reports 200 without touching the lists and
 * canLoadMore is false, so the rows are exactly the list given to the constructor.
 */
package unnamed;

import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.priravan.market.ui.SearchActivity;

import java.util.List;

public class SearchHistoryAdapter extends BaseListAdapter implements SearchHistoryDeleteListener {

   final SearchActivity activity;
   
   public SearchHistoryAdapter(SearchActivity activity, MarketActivity newContext,
           List<Object> dataList, ListView listView) {
      super(newContext, dataList, listView);
      this.activity = activity;
   }

   
   @Override
   public void onItemClick(AdapterView parent, View view, int position, long id) {
      AbsListView listView = this.getListView();
      List<Object> items = this.getItems();
      if(listView instanceof ListView) {
         ListView lv = (ListView)listView;
         // ListView positions include header rows, so the header count is subtracted before the
         // items are indexed.
         int headerCount = lv.getHeaderViewsCount();
         position -= headerCount;
      }
      
      // Out-of-range positions, such as a header click that turns negative, and null entries are
      // ignored. Example: with one header, clicked position 3 reads item 2.
      if(position >= 0 && position < this.getItems().size() &&
              items != null && items.get(position) != null) {
         NavigationPath.appendPath(6291463);
         SearchActivity.searchKeyword(this.activity, 
                 (String)items.get(position),
                 6);
      }
      
   }
   
   @Override
   protected int fetchItems(List response, List bannerResponse,
           int skip, int pageSize) {
      return 200;
   }
   
   @Override
   public boolean canLoadMore() {
      return false;
   }
   
   @Override
   protected ItemHost createHolder(int position, ItemHost convertView) {
      ItemHost cardItem = null;
      Object dataObject = this.getItem(position);
      // Entries that are not strings get a null holder.
      if(!(dataObject instanceof String)) {
         cardItem = null;
      } else {
         String string = (String)dataObject;
         SearchHistoryItem historyItem = null;
         // A recycled SearchHistoryItem gets the new word and a new one is built with it; both
         // then get the text and this adapter as listener.
         if(convertView instanceof SearchHistoryItem) {
            historyItem = (SearchHistoryItem)convertView;
            historyItem.setWords(string);
         } else {
            historyItem = new SearchHistoryItem(this.getActivity(), string);
         }
         historyItem.setWordsText(string);
         historyItem.setListener(this);
         cardItem = historyItem;
      }
      
      return cardItem;
   }



   @Override
   public void onDelete(SearchHistoryItem item) {
      // The delete callback runs searchKeyword with the row's word and mode 0 instead of removing
      // the entry here.
      String string = (String)item.getData();
      SearchActivity.searchKeyword(this.activity, 
              string, 0);
   }
}
