/*
 * Two callbacks with no arguments, one for each scroll state.
 */
package unnamed;

/**
 * Told when an item list stops scrolling and when it starts a fling.
 */
interface ScrollStateCallback {
	void onIdle();

	void onFling();
}
