package unnamed;

class PrimeTabTask implements Runnable {
   final DetailTabLayout tabLayout;

   PrimeTabTask(DetailTabLayout var1) {
      super();
      this.tabLayout = var1;
   }

   public void run() {
      // The entry may still be null, because pages are only created by TabPagerAdapter.getView.
      StateFrameLayout var1 = this.tabLayout.pages[1];
      if(var1 != null) {
         var1.load();
      }

   }
}
