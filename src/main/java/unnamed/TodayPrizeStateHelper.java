/*
 * Connects a state frame layout to the today-prize screen. Filling content loads the prizes and
 * returns that result, and the loaded view comes from initViews. Content is available only when
 * the prize list exists and is non-empty.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.priravan.market.ui.TodayPrizeActivity;

public class TodayPrizeStateHelper extends StateFrameLayout {

    final TodayPrizeActivity todayPrizeActivity;

    public TodayPrizeStateHelper(TodayPrizeActivity todayprizeactivity, Context context)
    {
        super(context);
        todayPrizeActivity = todayprizeactivity;
    }

    @Override
    public boolean fillContent(View view)
    {
        return TodayPrizeActivity.loadPrizes(todayPrizeActivity);
    }

    @Override
    public View createLoadedView()
    {
        return todayPrizeActivity.initViews();
    }

    @Override
    public boolean isContentAvailable()
    {
        return TodayPrizeActivity.getPrizes(todayPrizeActivity) != null && TodayPrizeActivity.getPrizes(todayPrizeActivity).size() > 0;
    }
}
