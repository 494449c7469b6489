/*
 * On a tap with launch info present, records the banner's stat id as a navigation entry and asks
 * LaunchRouter to dispatch that info with the host activity and the data's package name.
 */
package unnamed;

import android.view.View;

import com.priravan.market.model.LaunchBaseInfo;

public class LaunchInfoClickListener implements View.OnClickListener {
    final BaseBanner banner;
    private LaunchBaseInfo info;

    public LaunchInfoClickListener(BaseBanner baseBanner, LaunchBaseInfo info) {
        this.banner = baseBanner;
        this.info = info;
    }

    @Override
    public void onClick(View view) {
        if(info != null){
            NavigationPath.appendPath(this.banner.getStatId());
            // Package name is null when the banner has no data.
            String pkg = banner.getData() == null ? null: ((BaseInfo)banner.getData()).getPackageName();
            LaunchRouter.getInstance().dispatchLaunch(info,
                    banner.getHost(), 1, pkg);
        }
    }
}
