/*
 * Runnable posted by ShortBarLoader that refreshes the short-bar items of the loader's activity
 * after the displayed list has been filled.
 */
package unnamed;

import com.priravan.market.ui.ShortBarActivity;

class ShortBarRefresher implements Runnable {

   final ShortBarLoader loader;
   
   ShortBarRefresher(ShortBarLoader loader) {
      super();
      this.loader = loader;
   }
   
   @Override
   public void run() {
      ShortBarActivity.refreshItems(loader.activity);
   }
   
}
