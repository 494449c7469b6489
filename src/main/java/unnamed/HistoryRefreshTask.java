/*
 * Runs on the UI thread after HistoryTab.onEvent posts it for code 200. args[0] must hold the
 * list; a non-empty list replaces the adapter's items, and any existing adapter is refreshed.
 */
package unnamed;

import java.util.List;

class HistoryRefreshTask implements Runnable {
   final HistoryTab tab;
   final Object[] args;

   HistoryRefreshTask(HistoryTab historyTab, Object[] resultArgs) {
      super();
      this.tab = historyTab;
      this.args = resultArgs;
   }

   public void run() {

      List items = (List)this.args[0];
      if(items != null && items.size() > 0 && this.tab.adapter != null) {
         this.tab.adapter.updateItems(items);
         Logger.log("Detail history onCacheRefreshed");
      }

      if(this.tab.adapter != null) {
         this.tab.adapter.refreshAdapter();
      }

   }
}
