/*
 * Click listener for subject banners: it appends a navigation path entry and then runs
 * LaunchInfoClickListener's launch handling, doing nothing at all when the launch info is null.
 */
package unnamed;

import android.view.View;

import com.priravan.market.model.LaunchBaseInfo;

public class BannerClickListener extends LaunchInfoClickListener {

    private LaunchBaseInfo info;
    final SubjectBanner owner;

    public BannerClickListener(SubjectBanner owner, LaunchBaseInfo launchBaseInfo) {
        super(owner, launchBaseInfo);
        this.owner = owner;
        this.info = launchBaseInfo;
    }

    @Override
    public void onClick(View v) {
        if (info != null) {
            NavigationPath.appendPath(1835018);
            super.onClick(v);
        }
    }
}
