/*
 * Adapter that lists recommended search words as SearchHistoryItem rows and searches for the word
 * that is clicked. fetchItems returns 10 without adding any items and canLoadMore is false, so its
 * rows are only those in the list passed to the constructor.
 */
package unnamed;

import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.priravan.market.ui.SearchActivity;

import java.util.List;

public class SearchRecommendAdapter extends BaseListAdapter implements SearchHistoryDeleteListener {

   final SearchActivity activity;
   
   public SearchRecommendAdapter(SearchActivity activity, MarketActivity newContext,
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
         // Header rows count in ListView positions, so they are removed before the items are
         // indexed. A click on a header yields a negative position that the next check drops.
         int headerCount = lv.getHeaderViewsCount();
         position -= headerCount;
      }
      
      // Valid clicks append 6291462 to NavigationPath and search with mode 3. Example: with two
      // headers, clicked position 2 reads item 0.
      if(position >= 0 && position < this.getItems().size() &&
              items != null && items.get(position) != null) {
         NavigationPath.appendPath(6291462);
         SearchActivity.searchKeyword(this.activity, 
                 (String)items.get(position),
                 3);
      }
      
   }
   
   @Override
   protected int fetchItems(List response, List bannerResponse,
           int skip, int pageSize) {
      return 10;
   }
   
   @Override
   public boolean canLoadMore() {
      return false;
   }
   
   @Override
   protected ItemHost createHolder(int position, ItemHost convertView) {
      ItemHost cardItem = null;
      Object dataObject = this.getItem(position);
      // Any non-string entry produces a null holder.
      if(!(dataObject instanceof String)) {
         cardItem = null;
      } else {
         String string = (String)dataObject;
         SearchHistoryItem historyItem = null;
         // Recycled rows are reused with the new word, otherwise a new row is built; text and
         // listener are set on both.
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
      // Deleting a row also calls searchKeyword, with the row's word and mode 0.
      String string = (String)item.getData();
      SearchActivity.searchKeyword(this.activity, 
              string, 0);
   }
}
