/*
 * Each click records an analytics event through NavigationPath.track, then starts LotteryActivity
 * using the context held by the DailyLotteryView.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.priravan.market.ui.LotteryActivity;

/**
 * Each click records an analytics event, then starts LotteryActivity from the view's activity.
 */
class DailyLotteryClickListener implements View.OnClickListener {
    final DailyLotteryView view;

    DailyLotteryClickListener(DailyLotteryView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        // The event is recorded before the activity starts, so it is counted even if starting
        // fails.
        NavigationPath.track(38797318);
        view.context.startActivity(new Intent(view.context,
                LotteryActivity.class));
    }
}
