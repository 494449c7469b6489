/*
 * For a ListBanner row tap with launch info present, records a row stat entry, then lets
 * LaunchInfoClickListener record the banner's entry and dispatch the launch.
 */
package unnamed;

import android.view.View;

import com.priravan.market.model.LaunchBaseInfo;

public class ListItemClickListener extends LaunchInfoClickListener {
    final ListBanner listBanner;
    private LaunchBaseInfo launchInfo;

    public ListItemClickListener(ListBanner listBanner, LaunchBaseInfo info) {
        super(listBanner, info);
        this.listBanner = listBanner;
        this.launchInfo = info;
    }

    @Override
    public void onClick(View view) {
        if(this.launchInfo != null){
            NavigationPath.appendPath(1835027);
            super.onClick(view);
        }
    }
}
