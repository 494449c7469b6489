/*
 * Header icon view that forwards requestLayout only until its first onLayout; after that its own
 * requests, such as a new drawable's, no longer relayout the header.
 */
package unnamed;

import android.content.Context;

class HeadImageView extends IconView
{
  private boolean laidOut = false;

  HeadImageView(BaseBanner banner, Context context)
  {
    super(context);
  }

  // Ignores layout requests once the view has been laid out.
  @Override
  public void requestLayout()
  {
    if (!this.laidOut)
      super.requestLayout();
  }

  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom)
  {
    this.laidOut = true;
    super.onLayout(changed, left, top, right, bottom);
  }
}
