/*
 * Posted by resumeTab; it switches the page in slot 1 to its no-content view if that page exists.
 */
package unnamed;

class ResumeTabTask implements Runnable {
   final DetailTabLayout tabLayout;

   ResumeTabTask(DetailTabLayout layout) {
      super();
      this.tabLayout = layout;
   }

   public void run() {
      StateFrameLayout page = this.tabLayout.pages[1];
      if(page != null) {
         page.showNoContentView();
      }

   }
}
