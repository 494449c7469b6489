package unnamed;

import android.view.View;

/**
 * Notify someone when the pinned header is clicked
 */
public abstract interface HeaderClickListener2 {
	/**
	 * Notify clients the header was clicked
	 * 
	 * @param header
	 *            The view header being clicked
	 * @param position
	 *            The data position the header represents
	 */
	public abstract void onHeaderClick(View header, int position);
}
