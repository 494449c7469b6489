package unnamed;

import android.view.View;

/**
 * Notify someone when the header is touched
 */
public abstract interface HeaderTouchListener {
	/**
	 * Notify clients the header was touched
	 * 
	 * @param header
	 *            The view header being clicked
	 * @param position
	 *            The data position the header represents
	 * @param x
	 *            x coordinate touched
	 * @param y
	 *            y coordinate touched
	 */
	public abstract void onHeaderTouch(View header, int position,
			float x, float y);
}
