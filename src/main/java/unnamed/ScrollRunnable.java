/*
 * Animates the owner's vertical scroll from a start position to an end position by reposting
 * itself every 16 ms. Each run maps elapsed time through the owner's interpolator and calls
 * setScrollPosition, and the end listener runs once the end position is reached. cancel stops it
 * by clearing running and removing pending posts.
 */
package unnamed;

import android.view.animation.Interpolator;

final class ScrollRunnable implements Runnable {
   private final int startPos;
   private final int endPos;
   private final Interpolator interpolator;
   private boolean running;
   private long startTime;
   private final long duration;
   private int position;
   final PullToRefreshView owner;
   private AnimationEndListener callback;


   public ScrollRunnable(PullToRefreshView owner, int start, int end, long duration, AnimationEndListener listener) {
      this.owner = owner;
      this.running = true;
      this.startTime = -1L;
      this.position = -1;
      this.startPos = start;
      this.endPos = end;
      this.interpolator = owner.interpolator;
      this.duration = duration;
      this.callback = listener;
   }

   public void run() {
      // The first run only records the start time, so movement begins on the second run.
      if (this.startTime == -1L) {
         this.startTime = System.currentTimeMillis();
      } else {
         // Progress is elapsed time in thousandths of the duration, clamped to 0..1000. Example:
         // start -300, end 0, duration 200 ms and 100 ms elapsed give 500, a decelerate value of
         // 0.75 and a position of -75.
         long coeff = Math.max(Math.min((System.currentTimeMillis() - this.startTime) * 1000L / this.duration, 1000L), 0L);
         float distance = (this.startPos - this.endPos);
         int progress = Math.round(distance * this.interpolator.getInterpolation(coeff / 1000.0F));
         this.position = this.startPos - progress;
         this.owner.setScrollPosition(this.position);
      }

      // Stops once the rounded position equals the end, which is reached at full progress.
      if (this.running && this.endPos != this.position) {
         this.owner.postDelayed(this, 16L);
      } else if (this.callback != null) {
         this.callback.onAnimationEnd();
      }

   }

   public void cancel() {
      this.running = false;
      owner.removeCallbacks(this);
   }
}
