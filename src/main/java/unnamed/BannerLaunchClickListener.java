/*
 * Click handler that BannerGroup attaches to each bound sub-item view. It appends a path id and
 * defers to LaunchInfoClickListener, ignoring clicks with null launch info.
 */
package unnamed;

import android.view.View;

import com.priravan.market.model.LaunchBaseInfo;

public class BannerLaunchClickListener extends LaunchInfoClickListener
{
  private LaunchBaseInfo launchInfo;
  final BannerGroup owner;
  
  public BannerLaunchClickListener(BannerGroup _ownerInstance, LaunchBaseInfo appinfo) {
	  super(_ownerInstance, appinfo);
      owner = _ownerInstance;
      launchInfo = appinfo;
  }

  @Override
  public void onClick(View v){
	  if(launchInfo != null){
	      NavigationPath.appendPath(1835018);
	      super.onClick(v);
	  }
  }
}
