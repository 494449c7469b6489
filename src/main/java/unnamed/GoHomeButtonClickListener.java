/*
 * Click handler that passes the stored installed-apps activity to MarketActivity.goHomeFeatrue;
 * the clicked view itself is not used.
 */
package unnamed;

import android.view.View;

import com.priravan.market.ui.AppInstalledActivity;

public class GoHomeButtonClickListener implements View.OnClickListener {
    final AppInstalledActivity activity;

    public GoHomeButtonClickListener(AppInstalledActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        MarketActivity.goHomeFeatrue(activity);
    }
}
