/*
 * Touch listener that, when a touch starts, hides the soft keyboard through the activity and
 * queries the adapter count of the prize list view.
 */
package unnamed;

import com.priravan.market.ui.MyPrizeActivity;

public class MyPrizeRefreshCallback implements TouchListener {

	final MyPrizeActivity activity;

	public MyPrizeRefreshCallback(
			final MyPrizeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTouchStart() {
		activity.hideInputMethodManagerKeyStore();
		MyPrizeActivity.getListView(activity)
				.getAdapterCount();

	}

}
