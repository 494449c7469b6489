/*
 * Animates GalleryView scrolling one frame at a time. fling or startScroll sets up the Scroller
 * and posts this runnable, and each run applies the x change since the previous frame to the
 * gallery and reposts itself. The last frame, or an empty gallery, calls finish.
 */
package unnamed;

import android.widget.Scroller;

class FlingRunnable
  implements Runnable
{
  private int pendingOffset;
  final GalleryView gallery;
  Scroller scroller;

  public FlingRunnable(GalleryView gView)
  {
    this.gallery = gView;
    scroller = new Scroller(gView.getContext());
  }

  private void cancelPost()
  {
    this.gallery.removeCallbacks(this);
  }

  void finish(boolean notifyDone)
  {
    this.scroller.forceFinished(true);
    if (notifyDone)
      this.gallery.notifyComplete();
    if (this.gallery.isOverScrolled())
      this.gallery.releaseEdgeEffects();
    this.gallery.onFlingEnd();
  }

  public void fling(int velocity)
  {
    if (velocity != 0)
    {
      cancelPost();
      int startX;
      // Negative velocities start at Integer.MAX_VALUE so the scroller can move toward 0 within
      // its 0 to MAX_VALUE bounds.
      if (velocity < 0)
        startX = 2147483647;
      else
        startX = 0;
      this.pendingOffset = startX;
      this.scroller.fling(this.pendingOffset, 0, velocity, 0, 0, Integer.MAX_VALUE, 0, Integer.MAX_VALUE);
      this.gallery.post(this);
    }
  }

  @Override
  public void run()
  {
    if (this.gallery.getCount() == 0)
    {
      finish(true);
    }
    else
    {
      Scroller localScroller = this.scroller;
      boolean moreToScroll = localScroller.computeScrollOffset();
      int currX = localScroller.getCurrX();
      // After a fling from 0, currX 120 gives applyScroll(-120); after startScroll(300), currX
      // -100 gives 100, and the deltas add up to 300.
      int delta = this.pendingOffset - currX;
      this.gallery.applyScroll(delta);
      if (moreToScroll)
      {
        this.pendingOffset = currX;
        this.gallery.post(this);
      }
      else
      {
        finish(true);
      }
    }
  }

  public void startScroll(int distance)
  {
    cancelPost();
    this.pendingOffset = 0;
    if (distance != 0)
    {
      this.scroller.startScroll(0, 0, -distance, 0, this.gallery.scrollDuration);
      this.gallery.post(this);
    }
  }

  /**
   * Removing queued callbacks first keeps a pending frame from running after finish.
   */
  public void stop(boolean notifyDone)
  {
    this.gallery.removeCallbacks(this);
    finish(notifyDone);
  }
}
