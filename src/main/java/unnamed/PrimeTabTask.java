/*
 * Posted by primeTab; it loads the page in slot 1 once the pager adapter has created it, and does
 * nothing while that slot is null.
 */
package unnamed;

class PrimeTabTask implements Runnable {
   final DetailTabLayout tabLayout;

   PrimeTabTask(DetailTabLayout tabLayout) {
      super();
      this.tabLayout = tabLayout;
   }

   public void run() {
      StateFrameLayout page = this.tabLayout.pages[1];
      if(page != null) {
         page.load();
      }

   }
}
