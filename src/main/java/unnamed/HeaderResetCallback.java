/*
 * Animation-end hook that puts the owner's top header back into its pull-state look.
 */
package unnamed;

class HeaderResetCallback implements AnimationEndListener {
   final PullToRefreshView owner;
   HeaderResetCallback(PullToRefreshView owner) {
      this.owner = owner;
   }

   public void onAnimationEnd() {
      this.owner.header.resetViews();
   }
}
