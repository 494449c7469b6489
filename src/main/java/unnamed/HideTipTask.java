package unnamed;

class HideTipTask implements Runnable {
   final DetailTabLayout tabLayout;

   HideTipTask(DetailTabLayout tabLayout) {
      super();
      this.tabLayout = tabLayout;
   }

   public void run() {
      // Posted by showTip with a 3000 ms delay; hideTip ignores views already removed.
      this.tabLayout.hideTip();
   }
}
