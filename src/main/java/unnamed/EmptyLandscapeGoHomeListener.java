/*
 * Click handler for the button in the landscape empty-content layout built by
 * InstalledPagerAdapter; it sends the adapter's activity home.
 */
package unnamed;

import android.view.View;

class EmptyLandscapeGoHomeListener implements View.OnClickListener {
    final InstalledPagerAdapter adapter;

    EmptyLandscapeGoHomeListener(InstalledPagerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        MarketActivity.goHomeFeatrue(adapter.activity);
    }
}
