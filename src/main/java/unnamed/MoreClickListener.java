package unnamed;

import android.view.View;

/**
 * Sends header clicks to the banner's onMoreClick, which subclasses override.
 */
class MoreClickListener
  implements View.OnClickListener
{
  final BaseBanner banner;

  MoreClickListener(BaseBanner paramBaseBanner)
  {
    this.banner = paramBaseBanner;
  }

  @Override
  public void onClick(View paramView)
  {
    this.banner.onMoreClick();
  }
}
