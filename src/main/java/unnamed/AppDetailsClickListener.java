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

  public AppDetailsClickListener(BaseBanner paramBaseBanner, AppInfo paramAppInfo, int paramInt)
  {
    this.banner = paramBaseBanner;
    this.appInfo = paramAppInfo;
    this.type = paramInt;
  }

  @Override
  public void onClick(View paramView)
  {
    // Without data or app info the click does nothing.
    if ((this.banner.getData() != null) && (this.appInfo != null))
    {
      // The path id depends on the type: 13 and 18 each record their own, and other types record
      // none.
      if (this.type == 13)
        NavigationPath.appendPath(1835023);
      else if (this.type == 18)
        NavigationPath.appendPath(1835032);
      // Historical versions open no details screen; the click then only records the path.
      if (!this.appInfo.isHistoricalVersion())
      {
        Intent localIntent = new Intent(this.banner.getHost(), AppDetailsActivity.class);
        localIntent.putExtra("EXTRA_DATA_TYPE", 1);
        localIntent.putExtra("EXTRA_DATA", this.appInfo);
        this.banner.getHost().startActivity(localIntent);
      }
    }
  }
}
