/*
 * Holds constant attribute arrays. An attribute's position in its array is the index used to read
 * it back after obtainStyledAttributes.
 */
package unnamed;

import com.azyx.R;

/**
 * Attribute sets read with obtainStyledAttributes, in index order.
 */
final class Styleables {

	/** GifMovieView: index 0 the gif resource, index 1 whether it starts paused. */
	static final int[] GIF_MOVIE_VIEW = { R.attr.gif, R.attr.paused };

	/**
	 * The constructor is private so the holder only carries constants.
	 */
	private Styleables() {
	}
}
