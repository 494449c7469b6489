/*
 * Click listener that, for any view clicked, hands the stored installed-apps activity to
 * MarketActivity.goHomeFeatrue.
 */
package unnamed;

import android.view.View;

import com.priravan.market.ui.AppInstalledActivity;

public class GoHomeClickListener implements View.OnClickListener {
    final AppInstalledActivity activity;

    public GoHomeClickListener(AppInstalledActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        MarketActivity.goHomeFeatrue(activity);
    }
}
