/*
 * Animation-end hook that tells the owning view's refresh listener that a refresh has begun.
 */
package unnamed;

class FinishCallback implements AnimationEndListener {
   final PullToRefreshView owner;
   FinishCallback(PullToRefreshView owner) {
      this.owner = owner;
   }

   public void onAnimationEnd() {
      this.owner.notifyRefresh();
   }
}
