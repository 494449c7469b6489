/*
 * Posted by onPageSelected; it hides the activity's cover unless the guide tab is 11 and the guide
 * page equals the layout's selected index.
 */
package unnamed;

class HideCoverTask implements Runnable {
   final DetailTabLayout tabLayout;

   HideCoverTask(DetailTabLayout layout) {
      super();
      this.tabLayout = layout;
   }

   public void run() {
      if(this.tabLayout.getActivity() != null) {
         int selectedIndex = this.tabLayout.getSelectedIndex();
         if(11 != this.tabLayout.getActivity().getGuideTab() || selectedIndex != this.tabLayout.getActivity().getGuidePage()) {
            this.tabLayout.getActivity().hideCover();
         }
      }

   }
}
