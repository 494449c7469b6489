package unnamed;

import android.view.ViewGroup;

/**
 * The layout params of list item <br>
 */
public class ItemLayoutParams extends ViewGroup.LayoutParams {

	/**
	 * Instantiates a new item layout params.
	 * 
	 * @param w
	 *            the width
	 * @param h
	 *            the height
	 */
	public ItemLayoutParams(int w, int h) {
		// Width and height are pixel sizes or the MATCH_PARENT/WRAP_CONTENT constants.
		super(w, h);
	}

}
