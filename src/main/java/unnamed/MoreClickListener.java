/*
 * Forwards a tap on the header row to the banner's onMoreClick.
 */
package unnamed;

import android.view.View;

class MoreClickListener
  implements View.OnClickListener
{
  final BaseBanner banner;

  MoreClickListener(BaseBanner baseBanner)
  {
    this.banner = baseBanner;
  }

  @Override
  public void onClick(View view)
  {
    this.banner.onMoreClick();
  }
}
