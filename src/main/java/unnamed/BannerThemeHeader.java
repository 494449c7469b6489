/*
 * State frame layout for a BannerThemeActivity. fillContent hands the header view to the
 * activity's loadData, and createLoadedView returns the result of the activity's initViews.
 * Content counts as available only while the activity's item list is non-null and holds at least
 * one entry.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.priravan.market.ui.BannerThemeActivity;

public class BannerThemeHeader extends StateFrameLayout {
    final BannerThemeActivity activity;

    public BannerThemeHeader(BannerThemeActivity bannerThemeActivity, Context context) {
        super(context);
        this.activity = bannerThemeActivity;
    }

    @Override
    public boolean fillContent(View headerView) {
        return this.activity.loadData(headerView);
    }

    @Override
    public View createLoadedView() {
        return this.activity.initViews();
    }

    @Override
    public boolean isContentAvailable() {
        return (BannerThemeActivity.getItems(this.activity) == null || BannerThemeActivity.getItems(this.activity).size() <= 0) ? false : true;
    }
}
