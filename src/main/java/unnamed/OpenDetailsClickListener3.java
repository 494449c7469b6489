/*
 * Opens the details screen for one recommended app when its icon is tapped. It extends
 * NavigationPath, then starts AppDetailsActivity with the AppInfo as EXTRA_DATA and a data type of
 * 1. Nothing happens once the widget's activity is gone.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.priravan.market.model.AppInfo;
import com.priravan.market.ui.AppDetailsActivity;

class OpenDetailsClickListener3
    implements View.OnClickListener
{
    
    OpenDetailsClickListener3(DownloadRecommendWidget widget, AppInfo appInfo)
    {
            super();
            this.owner = widget;
            this.appInfo = appInfo;
    }
      
    @Override
    public void onClick(View view)
    {
        MarketActivity context = (MarketActivity)this.owner.contextRef.get();
        if (context != null)
        {
            NavigationPath.appendPath(393217);
            Intent intent = new Intent(context, AppDetailsActivity.class);
            intent.putExtra("EXTRA_DATA_TYPE", 1);
            intent.putExtra("EXTRA_DATA", this.appInfo);
            context.startActivity(intent);
        }
    }
    
    final AppInfo appInfo;
    final DownloadRecommendWidget owner;
}
