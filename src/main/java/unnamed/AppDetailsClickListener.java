/*
 * Opens AppDetailsActivity for one AppInfo when its view is tapped, first adding a navigation stat
 * entry for types 13 and 18; nothing happens when the banner has no data or the AppInfo is null.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.priravan.market.model.AppInfo;
import com.priravan.market.ui.AppDetailsActivity;

public class AppDetailsClickListener
  implements View.OnClickListener
{
  final BaseBanner banner;
  private AppInfo appInfo;
  private int type;

  public AppDetailsClickListener(BaseBanner banner, AppInfo appInfo, int type)
  {
    this.banner = banner;
    this.appInfo = appInfo;
    this.type = type;
  }

  @Override
  public void onClick(View view)
  {
    if ((this.banner.getData() != null) && (this.appInfo != null))
    {
      if (this.type == 13)
        NavigationPath.appendPath(1835023);
      else if (this.type == 18)
        NavigationPath.appendPath(1835032);
      // The stat entry is recorded even for historical versions, which open nothing.
      if (!this.appInfo.isHistoricalVersion())
      {
        Intent intent = new Intent(this.banner.getHost(), AppDetailsActivity.class);
        intent.putExtra("EXTRA_DATA_TYPE", 1);
        intent.putExtra("EXTRA_DATA", this.appInfo);
        this.banner.getHost().startActivity(intent);
      }
    }
  }
}
