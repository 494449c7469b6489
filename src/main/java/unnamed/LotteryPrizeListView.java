package unnamed;

import android.content.Context;
import android.view.View;

import com.priravan.market.ui.LotteryActivity;

/**
 * Loading-state view of the lottery page.
 */
public class LotteryPrizeListView extends StateFrameLayout {
    final LotteryActivity activity;

    /**
     * Construct the view.
     *
     * @param context the containing context
     */
    public LotteryPrizeListView(LotteryActivity activity, Context context) {
        super(context);

        this.activity = activity;
    }

    /**
     * Fill the view with data.
     *
     * @param contentView the view to fill
     */
    @Override
    public boolean fillContent(View contentView) {
        // Loading is delegated to the activity with true. LotteryPointRunnable calls the same
        // method with false.
        return activity.loadData(true);
    }

    /**
     * Create a view for the loaded state.
     *
     * @return the inflated view
     */
    @Override
    public View createLoadedView() {
        return activity.initViews();
    }

    /**
     * Check whether content is available.
     *
     * @return true if content is available.
     */
    @Override
    public boolean isContentAvailable() {
        // Content counts as available only when today's prize list is non-null and non-empty. A
        // null list counts as unavailable.
        return LotteryActivity.getTodayPrizeInfos(activity) != null && LotteryActivity.getTodayPrizeInfos(activity).size() > 0;
    }
}
