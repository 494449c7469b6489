package unnamed;

/**
 * FlingController calls onScrollStart once per gesture and onScroll per step. adjustToItem follows
 * when the finger lifts or a fling ends, and onScrollEnd follows the alignment.
 */
public interface WheelScrollerCallback {
	/**
	 * Scrolling callback called when scrolling is performed.
	 * 
	 * @param distance
	 *            the distance to be scrolled
	 */
	void onScroll(int distance);

	/**
	 * Starting callback called when scrolling is started
	 */
	void onScrollStart();

	/**
	 * Finishing callback called after justifying
	 */
	void onScrollEnd();

	/**
	 * Justifying callback called to justify a view when scrolling is ended
	 */
	void adjustToItem();

}
