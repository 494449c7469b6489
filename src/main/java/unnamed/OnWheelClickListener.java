package unnamed;

import com.priravan.market.ui.widget.wheelview.WheelView;

/**
 * Listeners receive the index of the wheel item that was clicked.
 */
public interface OnWheelClickListener {
    /**
     * Callback method to be invoked when current item clicked
     * @param wheel the wheel view
     * @param itemIndex the index of clicked item
     */
	public void onItemClicked(WheelView wheel, int itemIndex);
}
