package unnamed;

import com.priravan.market.ui.BannerThemeActivity;

import java.util.List;

public class BannerThemeListener implements EventSink {
    final BannerThemeActivity activity;

    private BannerThemeListener(BannerThemeActivity bannerThemeActivity) {
        this.activity = bannerThemeActivity;
    }

    /**
     * The header argument is accepted but not kept.
     */
    public BannerThemeListener(BannerThemeActivity bannerThemeActivity, BannerThemeHeader header) {
        this(bannerThemeActivity);
    }

    @Override
    public void getCacheFilePrefix() {
    }

    @Override
    public void onEvent(int code, Object... args) {
        // The event code is ignored. Two or more args replace items and banners, one replaces
        // the items, and none or a missing adapter does nothing.
        if (args != null && BannerThemeActivity.getAdapter(this.activity) != null) {
            if (args.length >= 2) {
                BannerThemeActivity.getAdapter(this.activity).updateItemsAndBanner((List) args[0], (List) args[1]);
            } else if (args.length >= 1) {
                BannerThemeActivity.getAdapter(this.activity).updateItems((List) args[0]);
            }
        }
    }
}
