package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.RelativeLayout;

import com.azyx.R;

import java.util.List;

/**
 * The recommend carousel at the top of a home tab: a CoverFlow of the recommended entries with a
 * page indicator. Its swipes are kept from the tab pager, and it scrolls by itself while the page
 * is active.
 */
public class HeaderPanelAdapter {

    /** Width to height of one entry, the shape of a single banner image. */
    private static final float ITEM_RATIO = 1F / 0.3004292F;

    private final MarketActivity activity;
    private final TabPagerAdapter2 page;
    private CoverFlow gallery;
    private CarouselAdapter carouselAdapter;
    private boolean active;

    public HeaderPanelAdapter(MarketActivity activity, TabPagerAdapter2 page) {
        this.activity = activity;
        this.page = page;
    }

    /**
     * mode is the home tab (1 featured, 2 apps, 3 games); taps are tracked by it.
     */
    public View createHeaderView(AbsListView list, List data, ViewGroup container, int mode) {
        RelativeLayout layout = new RelativeLayout(activity);
        gallery = new CoverFlow(activity);
        gallery.configureItems(true, ITEM_RATIO, 1, 1, 0, 0);
        carouselAdapter = new CarouselAdapter(activity, data, gallery, mode);
        gallery.setAdapter(carouselAdapter);
        layout.addView(gallery, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        PageIndicator indicator = new PageIndicator(activity);
        int horizontal = activity.getThemeDimensionPixel(R.dimen.ads_indicator_item_horizontal_padding);
        int vertical = activity.getThemeDimensionPixel(R.dimen.ads_indicator_item_vertical_padding);
        indicator.setPadding(horizontal, vertical, horizontal, vertical);
        indicator.setSpacing(horizontal);
        indicator.setIndicatorDrawable(activity.getThemeDrawable(R.drawable.ad_indicator));
        RelativeLayout.LayoutParams indicatorParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        indicatorParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        indicatorParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layout.addView(indicator, indicatorParams);
        gallery.setIndicator(indicator);

        if (page != null) {
            page.addIgnoredView(gallery);
        }
        gallery.setAutoScroll(active);
        return layout;
    }

    /**
     * The carousel, null before createHeaderView.
     */
    public CoverFlow getHeaderLayout() {
        return gallery;
    }

    public boolean hasContent() {
        return carouselAdapter != null && carouselAdapter.getCount() > 0;
    }

    /**
     * A header added after the list was laid out is measured again.
     */
    public void onHeaderAdded() {
        if (gallery != null) {
            gallery.requestRefresh();
        }
    }

    public void updateData(List data) {
        if (carouselAdapter != null) {
            carouselAdapter.setItems(data);
        }
    }

    /**
     * Auto-scroll runs only while the page is shown.
     */
    public void setActive(boolean active) {
        this.active = active;
        if (gallery != null) {
            gallery.setAutoScroll(active);
        }
    }
}
