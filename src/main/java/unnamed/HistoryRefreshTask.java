package unnamed;

import java.util.List;

/**
 * Applies a history result to the tab's adapter; posted from HistoryTab.onMessage.
 */
class HistoryRefreshTask implements Runnable {
   final HistoryTab tab;
   final Object[] args;

   HistoryRefreshTask(HistoryTab var1, Object[] var2) {
      super();
      this.tab = var1;
      this.args = var2;
   }

   public void run() {

      // args must hold at least one element, and the first must be a List or null.
      List var1 = (List)this.args[0];
      // A null or empty list keeps the current items; the adapter is null after the tab's
      // onDestroy.
      if(var1 != null && var1.size() > 0 && this.tab.adapter != null) {
         this.tab.adapter.updateItems(var1);
         Logger.log("Detail history onCacheRefreshed");
      }

      if(this.tab.adapter != null) {
         this.tab.adapter.refreshAdapter();
      }

   }
}
