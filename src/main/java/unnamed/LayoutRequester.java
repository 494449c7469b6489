/*
 * Posted task that asks the owning view to lay itself out again.
 */
package unnamed;

class LayoutRequester implements Runnable {
   final PullToRefreshView owner;
   LayoutRequester(PullToRefreshView owner) {
      this.owner = owner;
   }

   public void run() {
      this.owner.requestLayout();
   }
}
