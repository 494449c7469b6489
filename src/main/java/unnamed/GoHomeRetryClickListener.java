package unnamed;

import android.view.View;

/**
 * Retry handler for the no-content views; it opens the home feature instead of reloading the page.
 */
class GoHomeRetryClickListener implements View.OnClickListener {

    final TabPagerAdapter2 page;

    GoHomeRetryClickListener(TabPagerAdapter2 page) {
        this.page = page;
    }

    @Override
    public void onClick(View view) {
        MarketActivity.goHomeFeatrue(page.activity);
    }
}
