/*
 * Click handler for the button in the portrait empty-content layout built by
 * InstalledPagerAdapter; it sends the adapter's activity home.
 */
package unnamed;

import android.view.View;

class EmptyPortraitGoHomeListener implements View.OnClickListener {
    final InstalledPagerAdapter adapter;

    EmptyPortraitGoHomeListener(InstalledPagerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        MarketActivity.goHomeFeatrue(adapter.activity);
    }
}
