/*
 * Posted by showTip to remove the tip and arrow after a delay.
 */
package unnamed;

class HideTipTask implements Runnable {
   final DetailTabLayout tabLayout;

   HideTipTask(DetailTabLayout layout) {
      super();
      this.tabLayout = layout;
   }

   public void run() {
      this.tabLayout.hideTip();
   }
}
