/*
 * Variant of SubjectBanner that inflates a different layout and sizes the image from two fixed
 * dimensions.
 */
package unnamed;

import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;

import com.azyx.R;

public class SubjectBannerType3 extends SubjectBanner {

    public SubjectBannerType3(MarketActivity activity, AbsListView listView, AppListInfo appListInfo) {
        super(activity, listView, appListInfo);
    }

    @Override
    protected View getCurrentKey() {
        return inflate2(R.layout.hanization_type3);
    }

    /**
     * Always returns new params, so every updateImageLayout call applies this fixed size
     * regardless of the list width.
     */
    @Override
    protected FrameLayout.LayoutParams createImageLayoutParams() {
        return new FrameLayout.LayoutParams(
                getHost().getDimensionPixel(R.dimen.subject_item_icon_width),
                getHost().getDimensionPixel(R.dimen.subject_item_icon_height));
    }

}
