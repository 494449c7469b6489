package unnamed;

class HideCoverTask implements Runnable {
   final DetailTabLayout tabLayout;

   HideCoverTask(DetailTabLayout var1) {
      super();
      this.tabLayout = var1;
   }

   public void run() {
      if(this.tabLayout.getActivity() != null) {
         int var1 = this.tabLayout.getSelectedIndex();
         // The cover stays only when the guide tab is 11 and the guide page equals the selected
         // tab index.
         if(11 != this.tabLayout.getActivity().getGuideTab() || var1 != this.tabLayout.getActivity().getGuidePage()) {
            this.tabLayout.getActivity().hideCover();
         }
      }

   }
}
