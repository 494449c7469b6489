/*
 * Click handler for the no-content button that passes the page's activity to
 * MarketActivity.goHomeFeatrue.
 */
package unnamed;

import android.view.View;

class GoHomeClickListener2 implements View.OnClickListener {
    final DownloadTabPage page;

    GoHomeClickListener2(DownloadTabPage downloadtabpage) {
        page = downloadtabpage;
    }

    @Override
    public void onClick(View view) {
        MarketActivity.goHomeFeatrue(page.activity);
    }
}
