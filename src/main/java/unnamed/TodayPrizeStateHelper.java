package unnamed;

import android.content.Context;
import android.view.View;

import com.priravan.market.ui.TodayPrizeActivity;

/**
 * Loading-state frame for today's prizes. Content counts as available only when the prize list is
 * non-null and non-empty.
 */
public class TodayPrizeStateHelper extends StateFrameLayout {

    final TodayPrizeActivity activity30;

    public TodayPrizeStateHelper(TodayPrizeActivity todayprizeactivity, Context context)
    {
        super(context);
        activity30 = todayprizeactivity;
    }

    @Override
    public boolean fillContent(View view)
    {
        return TodayPrizeActivity.loadPrizes(activity30);
    }

    @Override
    public View createLoadedView()
    {
        return activity30.initViews();
    }

    @Override
    public boolean isContentAvailable()
    {
        return TodayPrizeActivity.getPrizes(activity30) != null && TodayPrizeActivity.getPrizes(activity30).size() > 0;
    }
}
