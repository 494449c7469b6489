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

  void finish(boolean paramBoolean)
  {
    this.scroller.forceFinished(true);
    if (paramBoolean)
      this.gallery.notifyComplete();
    if (this.gallery.isOverScrolled())
      this.gallery.releaseEdgeEffects();
    this.gallery.onFlingEnd();
  }

  public void fling(int paramInt)
  {
    if (paramInt != 0)
    {
      // Removes any pending run, so only one scroll loop is posted.
      cancelPost();
      int i;
      // Starts at the end of the range opposite the motion, so the 0..Integer.MAX_VALUE bounds
      // don't clamp the fling.
      if (paramInt < 0)
        i = 2147483647;
      else
        i = 0;
      this.pendingOffset = i;
      this.scroller.fling(this.pendingOffset, 0, paramInt, 0, 0, Integer.MAX_VALUE, 0, Integer.MAX_VALUE);
      this.gallery.post(this);
    }
  }

  @Override
  public void run()
  {
    // An empty gallery finishes at once.
    if (this.gallery.getCount() == 0)
    {
      finish(true);
    }
    else
    {
      Scroller localScroller = this.scroller;
      boolean bool = localScroller.computeScrollOffset();
      int i = localScroller.getCurrX();
      // The step is previous x minus current x, so x moving 0→120 scrolls the gallery by -120.
      int j = this.pendingOffset - i;
      this.gallery.applyScroll(j);
      if (bool)
      {
        this.pendingOffset = i;
        this.gallery.post(this);
      }
      else
      {
        finish(true);
      }
    }
  }

  public void startScroll(int paramInt)
  {
    cancelPost();
    this.pendingOffset = 0;
    if (paramInt != 0)
    {
      // The scroller runs from 0 to -n, so the steps add up to +n. startScroll(50) scrolls the
      // gallery 50 over scrollDuration.
      this.scroller.startScroll(0, 0, -paramInt, 0, this.gallery.scrollDuration);
      this.gallery.post(this);
    }
  }

  public void stop(boolean paramBoolean)
  {
    this.gallery.removeCallbacks(this);
    finish(paramBoolean);
  }
}
