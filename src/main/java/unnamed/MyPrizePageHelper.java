/*
 * Page state frame for the prize screen. Loading, building the view and the empty check go through
 * MyPrizeActivity. The empty state shows prize-specific texts, and its retry button leads to the
 * lottery instead of reloading. Content counts as available only when the prize list exists and is
 * non-empty.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.priravan.market.ui.MyPrizeActivity;
import com.azyx.R;

/**
 * Page helper for {@link com.priravan.market.ui.MyPrizeActivity}.
 */
public class MyPrizePageHelper extends StateFrameLayout {

	final MyPrizeActivity activity;

	public MyPrizePageHelper(final MyPrizeActivity activity,
			final Context context) {
		super(context);
		this.activity = activity;
	}

	@Override
	public boolean fillContent(View contentView) {
		// Loading goes through MyPrizeActivity.callLoadPrizes, and its boolean result is what this
		// frame reports for filling content.
		return MyPrizeActivity.callLoadPrizes(activity);
	}

	@Override
	public View createLoadedView() {
		return activity.initViews();
	}

	@Override
	public boolean isContentAvailable() {
		return MyPrizeActivity.getPrizes(activity) != null && 
				((MyPrizeActivity.getPrizes(activity).size() > 0) ? true:false);
	}

	@Override
	public int getIconType() {
		return 131072;
	}

	@Override
    protected String getRetryText() {
		// The retry button is labeled as going to the draw, which matches the listener returned
		// below.
		return getContext().getString(R.string.my_prize_go_to_draw);
		
	}
	
	@Override
    protected String getNoContentText() {
		return getContext().getString(R.string.my_prize_no_content);
		
	}

	@Override
    protected android.view.View.OnClickListener getRetryListener() {
		
		// Retry opens the lottery and closes the prize screen instead of reloading prizes.
		return new LotteryClickListener(this);
	}

}
