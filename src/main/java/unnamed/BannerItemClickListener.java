/*
 * Always records a row stat entry for an ActionBanner row tap; LaunchInfoClickListener then
 * records the banner's entry and dispatches only when launch info is present.
 */
package unnamed;

import android.view.View;

import com.priravan.market.model.LaunchBaseInfo;

class BannerItemClickListener extends LaunchInfoClickListener
{
  public BannerItemClickListener(final ActionBanner actionBanner, final LaunchBaseInfo launchBaseInfo)
  {
    super(actionBanner, launchBaseInfo);
  }

  @Override
  public void onClick(final View view)
  {
    NavigationPath.appendPath(1835011);
    super.onClick(view);
  }
}
