/*
 * One boolean callback, true while the list is overscrolled.
 */
package unnamed;

/**
 * Told whether a PinnedHeaderListView is overscrolled, each time that changes.
 */
interface ScrollStateListener {
	void onScrollState(boolean overscroll);
}
