/*
 * Wheel change listener bound to the lottery activity; its onChanged handler has an empty body.
 */
package unnamed;

import com.priravan.market.ui.LotteryActivity;
import com.priravan.market.ui.widget.wheelview.WheelView;

public class LotteryWheelChangedListener implements OnWheelChangedListener {
	final LotteryActivity activity;

	public LotteryWheelChangedListener(LotteryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
	}
}
