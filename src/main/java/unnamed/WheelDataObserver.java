/*
 * Passes adapter data notifications on to a wheel: a data change rebuilds its items with false,
 * and an invalidation rebuilds them with true.
 */
package unnamed;

import android.database.DataSetObserver;

import com.priravan.market.ui.widget.wheelview.WheelView;

/**
 * Wheel recreating listener
 */
public class WheelDataObserver extends DataSetObserver {
	
	final WheelView wheelView;

	public WheelDataObserver(final WheelView wheelView) {
		this.wheelView = wheelView;
	}

    @Override
    public void onChanged() {
        wheelView.rebuildItems(false);
    }

    @Override
    public void onInvalidated() {
        wheelView.rebuildItems(true);
    }
}
